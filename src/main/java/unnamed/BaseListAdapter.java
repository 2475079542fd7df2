/*
 * RecyclerView adapter base: RecyclerView's create and bind calls run through a chain of
 * overridable pairs down to onHolder and bindHolder. The rows live in data, and one click listener
 * per holder reports taps with the row's current position. submitList replaces the rows and
 * redraws all of them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The one base adapter of the list screens: holds the rows, reports row taps and leaves making and
 * filling a row's holder to the subclass. The subclasses name those two hooks differently; each
 * pair below hands on to the next, so a subclass overrides the one pair it uses.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public List<T> data = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseListAdapter adapter, View view, int position);
    }

    /**
     * Shows list, kept by reference: a caller that refills the same list shows the change with
     * notifyDataSetChanged(). null shows no rows.
     */
    @SuppressWarnings("unchecked")
    public void submitList(List<? extends T> list) {
        // The cast is unchecked and the caller's list itself is kept; null becomes a new empty
        // list, so getItemCount never sees null.
        data = list == null ? new ArrayList<>() : (List<T>) list;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = onCreateViewHolder(parent.getContext(), parent, viewType);
        // Attached once per holder; the position is read at tap time, so a holder reused for
        // another row reports that row.
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getBindingAdapterPosition();
            // NO_POSITION, given during a pending removal or update, and a missing listener both
            // drop the tap.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, view, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // getItem indexes data directly, so data changed without a notify call can give an index
        // outside the list.
        onBindViewHolder(holder, position, getItem(position));
    }

    /**
     * Chain step: onCreateViewHolder(Context, ...) → onCreateHolder → onHolder; a subclass that
     * overrides none of them reaches the exception below.
     */
    public VH onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        return onCreateHolder(context, parent, viewType);
    }

    public void onBindViewHolder(VH holder, int position, T item) {
        onBindItem(holder, position, item);
    }

    public VH onCreateHolder(Context context, ViewGroup parent, int viewType) {
        return onHolder(context, parent, viewType);
    }

    public void onBindItem(VH holder, int position, T item) {
        bindHolder(holder, position, item);
    }

    public VH onHolder(Context context, ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("the adapter overrides none of the holder hooks");
    }

    /**
     * Binding defaults to nothing, so the row shows its layout as inflated.
     */
    public void bindHolder(VH holder, int position, T item) {
    }
}
