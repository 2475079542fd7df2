/*
 * Binds AboutActivity to its layout. The constructor fills the two TextView fields and attaches
 * debounced click listeners that forward back_view, xieyi, zhengce and menu_1 to the matching
 * activity methods. Each clicked view is kept in view1 to view4 so that unbind can detach its
 * listener later. unbind also nulls the activity's view fields and may run only once.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity target;

  public View view1;

  public View view2;

  public View view3;

  public View view4;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // The findRequiredView calls throw if the id is missing from source or has the wrong type; the
    // quoted string names the field or method in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
    view1 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap on
    // back_view calls back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi, "method 'xieyi'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.xieyi(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhengce, "method 'zhengce'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.zhengce(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_1, "method 'checkUpdate'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkUpdate(v);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.tvVersion = null;

    // Clearing the listeners drops the anonymous classes' reference to the activity.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
  }
}
