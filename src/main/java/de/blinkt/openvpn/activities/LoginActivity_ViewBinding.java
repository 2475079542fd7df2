/*
 * Wires LoginActivity's view fields and click handlers from an inflated view tree, in the
 * ButterKnife pattern. The constructor looks up each id under source and stores each typed view
 * into the activity's field. For clickable ids it also keeps the raw view in a field of this
 * binder and attaches a debounced listener that forwards the click to an activity method. unbind
 * reverses both steps: it clears the activity's fields and detaches each listener attached here,
 * and it may run only once per binder.
 */
package de.blinkt.openvpn.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.nuts.rocket.R;

import de.blinkt.openvpn.views.CountDownButton;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null here is how unbind detects a second
     * call.
     */
    public LoginActivity target;

    /**
     * Each of these view fields holds a view that received a click listener and is kept only so
     * unbind can detach it; the plain field bindings need no such copy.
     */
    public View viewLogin;

    public View viewSeePwd;

    public View viewSeeRPwd;

    public View viewImageCode;

    public View viewAuthCode;

    public View viewForgetPwd;

    public View viewXieyi;

    public View viewZhengce;

    public View viewRegister;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check, "field 'mCheckBox'", CheckBox.class);
        target.mEdtUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'mEdtUser'", EditText.class);
        target.mEdtPass = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEdtPass'", EditText.class);
        // Views that are both a field and a click target take two steps: findRequiredView gets the
        // untyped view for the listener, then castView checks its class for the field.
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'login'");
        target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
        viewLogin = view;
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances
        // and re-enables it on the next main-loop post, so two taps on any bound views within the
        // same frame deliver only the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_pwd_eye, "field 'mSeePwd' and method 'eyePwd'");
        target.mSeePwd = Utils.castView(view, R.id.iv_pwd_eye, "field 'mSeePwd'", ImageView.class);
        viewSeePwd = view;
        // eyePwd is reached from three views (this one, re_pwd_eye and forget_pwd); the View
        // argument is all that tells those calls apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.eyePwd(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_pwd_eye, "field 'mSeeRPwd' and method 'eyePwd'");
        target.mSeeRPwd = Utils.castView(view, R.id.re_pwd_eye, "field 'mSeeRPwd'", ImageView.class);
        viewSeeRPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.eyePwd(v);
            }
        });
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", CommonTabLayout.class);
        target.mLoginView = Utils.findRequiredViewAsType(source, R.id.login_view, "field 'mLoginView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.image_code, "field 'mImageCode' and method 'getImgCode'");
        target.mImageCode = Utils.castView(view, R.id.image_code, "field 'mImageCode'", ImageView.class);
        viewImageCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getImgCode(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_auth_code, "field 'mBtnAuthCode' and method 'getCode'");
        target.mBtnAuthCode = Utils.castView(view, R.id.btn_auth_code, "field 'mBtnAuthCode'", CountDownButton.class);
        viewAuthCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getCode(v);
            }
        });
        target.mRegisterView = Utils.findRequiredViewAsType(source, R.id.register_view, "field 'mRegisterView'", LinearLayout.class);
        target.mRePhone = Utils.findRequiredViewAsType(source, R.id.re_user, "field 'mRePhone'", EditText.class);
        target.mRePwd = Utils.findRequiredViewAsType(source, R.id.re_pwd, "field 'mRePwd'", EditText.class);
        target.mReCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mReCode'", EditText.class);
        target.mPicCodeEdit = Utils.findRequiredViewAsType(source, R.id.et_pic_code, "field 'mPicCodeEdit'", EditText.class);
        // This id has no field in the activity, only a click target, so the description names just
        // the method.
        view = Utils.findRequiredView(source, R.id.forget_pwd, "method 'eyePwd'");
        viewForgetPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.eyePwd(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.xieyi, "method 'xieyi'");
        viewXieyi = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.xieyi(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.zhengce, "method 'zhengce'");
        viewZhengce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.zhengce(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_re, "method 'register'");
        viewRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.register(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies target and then nulls it so a second unbind throws instead of working on cleared
        // views.
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from reaching views after unbind; the order of
        // these assignments does not matter.
        target.mCheckBox = null;
        target.mEdtUser = null;
        target.mEdtPass = null;
        target.mTvLogin = null;
        target.mSeePwd = null;
        target.mSeeRPwd = null;
        target.mTabLayout = null;
        target.mLoginView = null;
        target.mImageCode = null;
        target.mBtnAuthCode = null;
        target.mRegisterView = null;
        target.mRePhone = null;
        target.mRePwd = null;
        target.mReCode = null;
        target.mPicCodeEdit = null;

        // Detaching listeners drops the reference from each view to the activity held inside the
        // anonymous listeners; every one of these views was set in the constructor, and the check
        // above keeps this code from running twice.
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewSeePwd.setOnClickListener(null);
        viewSeePwd = null;
        viewSeeRPwd.setOnClickListener(null);
        viewSeeRPwd = null;
        viewImageCode.setOnClickListener(null);
        viewImageCode = null;
        viewAuthCode.setOnClickListener(null);
        viewAuthCode = null;
        viewForgetPwd.setOnClickListener(null);
        viewForgetPwd = null;
        viewXieyi.setOnClickListener(null);
        viewXieyi = null;
        viewZhengce.setOnClickListener(null);
        viewZhengce = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
    }
}
