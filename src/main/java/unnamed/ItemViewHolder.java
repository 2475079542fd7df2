/*
 * Adds nothing: it inflates layoutId into parent exactly as ListViewHolder does.
 */
package unnamed;

import android.view.ViewGroup;

/** ListViewHolder under the name a list screen uses. */
public class ItemViewHolder extends ListViewHolder {

    public ItemViewHolder(int layoutId, ViewGroup parent) {
        super(layoutId, parent);
    }
}
