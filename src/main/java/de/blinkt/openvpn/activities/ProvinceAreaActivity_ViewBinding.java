/*
 * Binds ProvinceAreaActivity's title and list fields and routes clicks on back_view to its back
 * method. unbind undoes both and may run only once.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class ProvinceAreaActivity_ViewBinding implements Unbinder {
    public ProvinceAreaActivity target;
    public View backView;

    @UiThread
    public ProvinceAreaActivity_ViewBinding(final ProvinceAreaActivity target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.area_list, "field 'mListView'", RecyclerView.class);
        // back_view has no field in the activity; its view is kept in backView only so unbind can
        // remove the listener.
        View view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back(v);
            }
        });
    }

    @Override
    public void unbind() {
        ProvinceAreaActivity target = this.target;
        // A null target means unbind already ran; throwing here stops a second pass from touching
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mListView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
