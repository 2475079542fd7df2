/*
 * Connects a BandCodeActivity to its inflated layout. The constructor looks up the title, the code
 * input and the input and success panels and stores them in the activity's fields. It then wires
 * three clickable views to back, submit and successBack. unbind reverses every step and must be
 * called at most once.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class BandCodeActivity_ViewBinding implements Unbinder {
  public BandCodeActivity target;

  public View backView;

  public View successBackView;

  public View submitView;

  @UiThread
  public BandCodeActivity_ViewBinding(final BandCodeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the error
    // message names the field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
    target.mBandCode = Utils.findRequiredViewAsType(source, R.id.band_code, "field 'mBandCode'", EditText.class);
    target.mViewInput = Utils.findRequiredViewAsType(source, R.id.view_input, "field 'mViewInput'", LinearLayout.class);
    target.mViewSuccess = Utils.findRequiredViewAsType(source, R.id.view_success, "field 'mViewSuccess'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
    backView = view;
    // Debouncing listeners drop a rapid second click, so the handler does not run twice for one
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.success_back, "method 'successBack'");
    successBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.successBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    BandCodeActivity target = this.target;
    // A second unbind throws instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBandCode = null;
    target.mViewInput = null;
    target.mViewSuccess = null;

    // Clearing the listeners removes the views' references to the activity, which the anonymous
    // listeners hold.
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    successBackView.setOnClickListener(null);
    successBackView = null;
  }
}
