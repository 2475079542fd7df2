/*
 * Binds AreaLineActivity's views and click handlers: it looks up the title, refresh and list views
 * in the source view, stores them in the activity's fields, and wires right_img to refresh and
 * back_view to back through debouncing click listeners. unbind undoes all of this.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class AreaLineActivity_ViewBinding implements Unbinder {
  private AreaLineActivity target;

  private View refreshView;

  private View backView;

  @UiThread
  public AreaLineActivity_ViewBinding(final AreaLineActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
    View view;
    // One view serves both as the mRightRefresh field and as the click target for refresh, so it
    // is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.right_img, "field 'mRightRefresh' and method 'refresh'");
    target.mRightRefresh = Utils.castView(view, R.id.right_img, "field 'mRightRefresh'", RelativeLayout.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.refresh(clicked);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.area_list, "field 'mListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.back(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AreaLineActivity target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRightRefresh = null;
    target.mListView = null;

    // Detaching the listeners drops the anonymous classes' references to the activity.
    refreshView.setOnClickListener(null);
    refreshView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
