/*
 * Binds AcountActivity to its layout. The constructor looks up five required views into the
 * activity's fields and sets debounced listeners that send back_view clicks to back and edit_pass
 * clicks to editPass. view1 and view2 keep those two views so unbind can remove their listeners.
 * unbind then nulls every bound field and rejects a second call.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class AcountActivity_ViewBinding implements Unbinder {
  public AcountActivity target;

  public View view1;

  public View view2;

  @UiThread
  public AcountActivity_ViewBinding(final AcountActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // naming the field in the message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
    target.mVipName = Utils.findRequiredViewAsType(source, R.id.vip_name, "field 'mVipName'", TextView.class);
    target.mVipDate = Utils.findRequiredViewAsType(source, R.id.vip_date, "field 'mVipDate'", TextView.class);
    target.mSVipDate = Utils.findRequiredViewAsType(source, R.id.svip_date, "field 'mSVipDate'", TextView.class);
    target.mVipView = Utils.findRequiredViewAsType(source, R.id.vip_view, "field 'mVipView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
    view1 = view;
    // Debouncing ignores a click that comes right after another, so a quick double tap finishes
    // the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_pass, "method 'editPass'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editPass(v);
      }
    });
  }

  @Override
  public void unbind() {
    AcountActivity target = this.target;
    // target doubles as the "already unbound" flag: it is nulled right after this check, so a
    // repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mVipName = null;
    target.mVipDate = null;
    target.mSVipDate = null;
    target.mVipView = null;

    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
