/*
 * Butter Knife binding for HomeFragment. It fills two RelativeLayout fields and the go_line
 * container, and sends clicks on that container to target.goLine through a debouncing listener.
 * unbind nulls the fields and detaches the listener, and throws if the bindings were already
 * cleared.
 */
package de.blinkt.openvpn.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  /**
   * Kept apart from the target field so that unbind can still remove the click listener after
   * target.containerGoLine is nulled.
   */
  public View viewGoLine;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mConnectInfoRela = Utils.findRequiredViewAsType(source, R.id.connect_info, "field 'mConnectInfoRela'", RelativeLayout.class);
    target.mNetInfoRela = Utils.findRequiredViewAsType(source, R.id.net_info, "field 'mNetInfoRela'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.go_line, "field 'containerGoLine' and method 'goLine'");
    target.containerGoLine = Utils.castView(view, R.id.go_line, "field 'containerGoLine'", RelativeLayout.class);
    viewGoLine = view;
    // Rapid repeat taps are dropped before they reach goLine.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goLine(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectInfoRela = null;
    target.mNetInfoRela = null;
    target.containerGoLine = null;

    viewGoLine.setOnClickListener(null);
    viewGoLine = null;
  }
}
