/*
 * Binds AntiStopActivity to its layout. The constructor fills mTitle and attaches debounced
 * listeners that route back_view, set1 and set2 clicks to back, battery and autoStart. view1 to
 * view3 keep those views so unbind can clear their listeners. unbind then nulls mTitle and refuses
 * a second call.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class AntiStopActivity_ViewBinding implements Unbinder {
  public AntiStopActivity target;

  public View view1;

  public View view2;

  public View view3;

  @UiThread
  public AntiStopActivity_ViewBinding(final AntiStopActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if top_title is missing from source or is not a TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set1, "method 'battery'");
    view2 = view;
    // set1 is routed to battery, so a double tap does not open the settings screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.battery(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set2, "method 'autoStart'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.autoStart(v);
      }
    });
  }

  @Override
  public void unbind() {
    AntiStopActivity target = this.target;
    // target acts as the bound flag and is nulled next, so unbind can succeed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;

    // Removing each listener drops its hold on the activity before the stored view is released.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
