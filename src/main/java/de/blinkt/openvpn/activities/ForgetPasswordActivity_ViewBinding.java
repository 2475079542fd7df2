/*
 * Connects a ForgetPasswordActivity to its layout. The constructor finds each required view under
 * source and stores the typed views into the activity's fields. For the image-code, auth-code,
 * back and submit views it also attaches a debounced listener that calls the matching activity
 * method. unbind clears those fields and listeners, and it throws if called a second time.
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

import de.blinkt.openvpn.views.CountDownButton;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
   public ForgetPasswordActivity target;
   /**
    * These four views are kept only so unbind can remove their listeners; back and submit have no
    * field on the activity.
    */
   public View imageCodeView;
   public View authCodeView;
   public View backView;
   public View submitView;

   @UiThread
   public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
      this.target = target;
      target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTitle'", TextView.class);
      // One lookup serves both the field and the click handler: the view is found once, then cast
      // to ImageView for mImageCode.
      View view = Utils.findRequiredView(source, R.id.image_code, "field 'mImageCode' and method 'getImgCode'");
      target.mImageCode = Utils.castView(view, R.id.image_code, "field 'mImageCode'", ImageView.class);
      this.imageCodeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.getImgCode(clicked);
         }
      });
      target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.re_phone, "field 'mPhoneTv'", EditText.class);
      target.mPicCodeEdit = Utils.findRequiredViewAsType(source, R.id.et_pic_code, "field 'mPicCodeEdit'", EditText.class);
      target.mPhoneCodeTv = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mPhoneCodeTv'", EditText.class);
      // The local view is reused for the next lookup. The earlier listener is already attached and
      // calls the activity, not this variable, so reassigning it does not affect that binding.
      view = Utils.findRequiredView(source, R.id.btn_auth_code, "field 'mBtnAuthCode' and method 'getCode'");
      target.mBtnAuthCode = Utils.castView(view, R.id.btn_auth_code, "field 'mBtnAuthCode'", CountDownButton.class);
      this.authCodeView = view;
      // Debouncing keeps a rapid double tap from firing getCode, and so the code request, twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.getCode(clicked);
         }
      });
      view = Utils.findRequiredView(source, R.id.back_view, "method 'back'");
      this.backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.back(clicked);
         }
      });
      view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
      this.submitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.submit(clicked);
         }
      });
   }

   @Override
   public void unbind() {
      ForgetPasswordActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Nulling target first marks the binding as cleared, so a later unbind reaches the
         // exception above.
         this.target = null;
         target.mTitle = null;
         target.mImageCode = null;
         target.mPhoneTv = null;
         target.mPicCodeEdit = null;
         target.mPhoneCodeTv = null;
         target.mBtnAuthCode = null;
         this.imageCodeView.setOnClickListener(null);
         this.imageCodeView = null;
         this.authCodeView.setOnClickListener(null);
         this.authCodeView = null;
         this.backView.setOnClickListener(null);
         this.backView = null;
         this.submitView.setOnClickListener(null);
         this.submitView = null;
      }
   }
}
