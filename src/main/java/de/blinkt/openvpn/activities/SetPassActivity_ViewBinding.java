/*
 * Binds SetPassActivity's layout: the constructor looks up required views, assigns the title, both
 * password fields and both eye icons to the activity, and gives four clickable views debouncing
 * listeners that forward to eyePwd, back and submit. The clickable views are kept so that unbind
 * can detach their listeners. unbind clears the activity's fields and these references, and throws
 * if it is called twice.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nuts.rocket.R;

public class SetPassActivity_ViewBinding implements Unbinder {
  public SetPassActivity target;

  public View newPassEyeView;

  public View rePassEyeView;

  public View backView;

  public View submitView;

  @UiThread
  public SetPassActivity_ViewBinding(final SetPassActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
    target.mNewPass = Utils.findRequiredViewAsType(source, R.id.re_newpass, "field 'mNewPass'", EditText.class);
    target.mRePass = Utils.findRequiredViewAsType(source, R.id.re_pass, "field 'mRePass'", EditText.class);
    // The eye view is looked up once and then cast to ImageView, so the same object serves as both
    // the field and the click source.
    view = Utils.findRequiredView(source, R.id.re_newpass_eye, "field 'ivReNewPassEye' and method 'eyePwd'");
    target.ivReNewPassEye = Utils.castView(view, R.id.re_newpass_eye, "field 'ivReNewPassEye'", ImageView.class);
    newPassEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both eye icons forward to eyePwd, which tells them apart by view id.
        target.eyePwd(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_pass_eye, "field 'ivRePassEye' and method 'eyePwd'");
    target.ivRePassEye = Utils.castView(view, R.id.re_pass_eye, "field 'ivRePassEye'", ImageView.class);
    rePassEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eyePwd(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
    backView = view;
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
  }

  @Override
  public void unbind() {
    SetPassActivity target = this.target;
    // Target is cleared first, so a second unbind fails here before it reaches the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mNewPass = null;
    target.mRePass = null;
    target.ivReNewPassEye = null;
    target.ivRePassEye = null;

    newPassEyeView.setOnClickListener(null);
    newPassEyeView = null;
    rePassEyeView.setOnClickListener(null);
    rePassEyeView = null;
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
