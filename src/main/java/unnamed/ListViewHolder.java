/*
 * Inflates a row layout for a RecyclerView and finds its views by id. setText returns the holder,
 * so several setText calls can be chained.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The list screens' row holder: inflates the row layout for parent, reaches its views by id. */
public class ListViewHolder extends RecyclerView.ViewHolder {

    public ListViewHolder(int layoutId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent still supplies
        // the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    /** Sets the text of the TextView id; returns this holder for chaining. */
    public ListViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}
