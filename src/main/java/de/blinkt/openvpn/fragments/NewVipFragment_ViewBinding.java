/*
 * Binds NewVipFragment.relativeLayout to the view with id vip_relativeLayout, failing if no such
 * RelativeLayout is found, and unbind sets it back to null. The stored target is nulled as well,
 * so a second unbind throws IllegalStateException.
 */
package de.blinkt.openvpn.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class NewVipFragment_ViewBinding implements Unbinder {
  public NewVipFragment target;

  @UiThread
  public NewVipFragment_ViewBinding(NewVipFragment target, View source) {
    this.target = target;

    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.vip_relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewVipFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeLayout = null;
  }
}
