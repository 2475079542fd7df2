/*
 * Binds SetActivity's layout: the constructor looks up required views by id, stores three of them
 * in the activity's fields and gives five clickable views debouncing listeners that forward to the
 * activity's handler methods. It keeps each clickable view so that unbind can detach its listener
 * later. unbind clears the activity's fields and these references, and a second call throws.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class SetActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value means the bindings are already
   * cleared.
   */
  public SetActivity target;

  public View backView;

  public View logoutView;

  public View logOffView;

  public View reconnectView;

  public View antiStopView;

  @UiThread
  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing from the
    // layout or has another type.
    target.mNetLock = Utils.findRequiredViewAsType(source, R.id.net_lock, "field 'mNetLock'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
    target.mConnectTimes = Utils.findRequiredViewAsType(source, R.id.connect_text, "field 'mConnectTimes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive too quickly after a previous one, so a
    // double tap does not run back or a dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'logout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_5, "method 'logOff'");
    logOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logOff(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_1, "method 'reconnect'");
    reconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reconnect(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_4, "method 'antiStop'");
    antiStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.antiStop(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetActivity target = this.target;
    // Target is cleared before the views, so a repeated unbind fails here instead of touching the
    // already-nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNetLock = null;
    target.mTitle = null;
    target.mConnectTimes = null;

    backView.setOnClickListener(null);
    backView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    logOffView.setOnClickListener(null);
    logOffView = null;
    reconnectView.setOnClickListener(null);
    reconnectView = null;
    antiStopView.setOnClickListener(null);
    antiStopView = null;
  }
}
