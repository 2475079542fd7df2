/*
 * Binds a ReSetPassActivity to its layout. The constructor finds the title, the three password
 * fields and the three eye icons by id and writes them into the activity's fields. It then routes
 * clicks on the eye icons to eyePwd, on the back view to back and on the submit button to submit.
 * The clickable views are also kept here so unbind can detach their listeners and clear every
 * bound field, and unbind may run only once.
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

public class ReSetPassActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind tests it to refuse a second call.
   */
  public ReSetPassActivity target;

  /**
   * These views are kept only for detaching listeners in unbind; the three eye views are also the
   * activity's ImageView fields.
   */
  public View viewOldPwdEye;

  public View viewNewPwdEye1;

  public View viewNewPwdEye2;

  public View viewBack;

  public View viewSubmit;

  @UiThread
  public ReSetPassActivity_ViewBinding(final ReSetPassActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
    target.mNewPass = Utils.findRequiredViewAsType(source, R.id.re_newpass, "field 'mNewPass'", EditText.class);
    target.mRePass = Utils.findRequiredViewAsType(source, R.id.re_pass, "field 'mRePass'", EditText.class);
    target.mOldPass = Utils.findRequiredViewAsType(source, R.id.old_pass, "field 'mOldPass'", EditText.class);
    // Each eye view is looked up once, cast to ImageView for the activity field and given a
    // listener. All three listeners call the same eyePwd, which tells them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.iv_old_pwd_eye, "field 'ivOldPwd' and method 'eyePwd'");
    target.ivOldPwd = Utils.castView(view, R.id.iv_old_pwd_eye, "field 'ivOldPwd'", ImageView.class);
    viewOldPwdEye = view;
    // Debouncing keeps a fast double tap from toggling visibility twice, which would leave the
    // field as it was.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eyePwd(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_new_pwd_eye1, "field 'ivNewPwd1' and method 'eyePwd'");
    target.ivNewPwd1 = Utils.castView(view, R.id.iv_new_pwd_eye1, "field 'ivNewPwd1'", ImageView.class);
    viewNewPwdEye1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eyePwd(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_new_pwd_eye2, "field 'ivNewPwd2' and method 'eyePwd'");
    target.ivNewPwd2 = Utils.castView(view, R.id.iv_new_pwd_eye2, "field 'ivNewPwd2'", ImageView.class);
    viewNewPwdEye2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eyePwd(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    viewSubmit = view;
    // Debouncing keeps a quick double tap from running resetPassword twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReSetPassActivity target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mNewPass = null;
    target.mRePass = null;
    target.mOldPass = null;
    target.ivOldPwd = null;
    target.ivNewPwd1 = null;
    target.ivNewPwd2 = null;

    // Removing each listener drops the reference it holds to the activity through the captured
    // target.
    viewOldPwdEye.setOnClickListener(null);
    viewOldPwdEye = null;
    viewNewPwdEye1.setOnClickListener(null);
    viewNewPwdEye1 = null;
    viewNewPwdEye2.setOnClickListener(null);
    viewNewPwdEye2 = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
