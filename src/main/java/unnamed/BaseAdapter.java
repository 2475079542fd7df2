package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** BaseListAdapter over untyped rows (subclasses cast the holder and the item). */
public abstract class BaseAdapter extends BaseListAdapter<Object, RecyclerView.ViewHolder> {
}
