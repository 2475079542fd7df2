/*
 * Adapts BaseListAdapter for item-style subclasses: the base's create and bind calls go to
 * createItemViewHolder and bindItemViewHolder, and a listener typed for this adapter is bridged to
 * the base listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseListAdapter over untyped rows whose hooks are named createItemViewHolder and
 * bindItemViewHolder, and whose click listener takes a BaseItemAdapter.
 */
public abstract class BaseItemAdapter extends BaseListAdapter<Object, RecyclerView.ViewHolder> {

    public interface OnItemClickListener extends BaseListAdapter.OnItemClickListener {
        void onItemClick(BaseItemAdapter adapter, View view, int position);

        @Override
        default void onItemClick(BaseListAdapter adapter, View view, int position) {
            // BaseListAdapter passes itself as adapter, so the cast holds whenever the listener is
            // set on a BaseItemAdapter.
            onItemClick((BaseItemAdapter) adapter, view, position);
        }
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent,
                                                                 int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position,
                                            Object item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent,
                                                      int viewType) {
        // Overrides the first pair of the base chain, so onCreateHolder and onBindItem are never
        // reached in these adapters.
        return createItemViewHolder(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        bindItemViewHolder(holder, position, item);
    }
}
