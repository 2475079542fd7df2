/*
 * Adds nothing: the constructor passes the layout id and parent straight to ListViewHolder.
 */
package unnamed;

import android.view.ViewGroup;

/** ListViewHolder under the name a list screen uses. */
public class BaseViewHolder extends ListViewHolder {

    public BaseViewHolder(int layoutId, ViewGroup parent) {
        super(layoutId, parent);
    }
}
