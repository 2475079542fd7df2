/*
 * Runs a combined login and registration screen in which a two-tab layout switches between the
 * login form and the registration form, and each form is checked locally before any request is
 * sent. Login posts the phone, password and device details, then keeps the returned user on the
 * application object and in preferences, opens HomeActivity and closes this screen. Registration
 * needs two codes: a picture code, loaded on a background thread for the typed phone, and an SMS
 * code requested with that picture code. A successful registration result moves the user back to
 * the login tab. Until the agreement flag is stored, a policy dialog appears, and declining it
 * closes the screen.
 */
package de.blinkt.openvpn.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.JsonObject;
import com.nuts.rocket.R;
import com.umeng.commonsdk.UMConfigure;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;
import de.blinkt.openvpn.http.api.ApiStore;
import de.blinkt.openvpn.model.TabEntity;
import de.blinkt.openvpn.model.UserBean;
import de.blinkt.openvpn.views.CountDownButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import unnamed.ApiException;
import unnamed.ApiCallback;
import unnamed.PolicyDialog;
import unnamed.SchedulerUtils;
import unnamed.Constants;
import unnamed.LogUtils;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.CommonUtils;
import unnamed.ToastUtils;
import unnamed.RetrofitClient;
import unnamed.JsonUtils;

public class LoginActivity extends BaseActivity {
    /**
     * Static handler on the main thread's looper, so any work posted to it runs on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
    };
    /**
     * Its countdown starts only after the server confirms the SMS code request.
     */
    @BindView(R.id.btn_auth_code)
    CountDownButton mBtnAuthCode;
    /**
     * Agreement box; login and register both refuse to send a request while it is unchecked.
     */
    @BindView(R.id.check)
    CheckBox mCheckBox;
    @BindView(R.id.et_pwd)
    EditText mEdtPass;
    @BindView(R.id.et_user)
    EditText mEdtUser;
    @BindView(R.id.image_code)
    ImageView mImageCode;
    @BindView(R.id.login_view)
    LinearLayout mLoginView;
    /**
     * The picture code is sent untrimmed with both the SMS code request and registration.
     */
    @BindView(R.id.et_pic_code)
    EditText mPicCodeEdit;
    /**
     * SMS code field; its emptiness check trims the text, but the value sent with registration is
     * untrimmed.
     */
    @BindView(R.id.et_code)
    EditText mReCode;
    /**
     * Registration phone field; every text change that forms a valid number reloads the picture
     * code.
     */
    @BindView(R.id.re_user)
    EditText mRePhone;
    @BindView(R.id.re_pwd)
    EditText mRePwd;
    @BindView(R.id.register_view)
    LinearLayout mRegisterView;
    @BindView(R.id.iv_pwd_eye)
    ImageView mSeePwd;
    @BindView(R.id.re_pwd_eye)
    ImageView mSeeRPwd;
    @BindView(R.id.tablayout)
    CommonTabLayout mTabLayout;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    public PolicyDialog policyDialog;
    /**
     * These flags hold whether each password field shows plain text; eyePwd flips a flag together
     * with its icon and transformation so the three stay in step.
     */
    public boolean isPasswordVisible = false;
    public boolean isRePasswordVisible = false;
    /**
     * Index 0 is the login tab and index 1 the register tab; onTabSelect and handleRegisterResult
     * both rely on index 0 meaning login.
     */
    public final String[] tabTitles = {"登录", "注册"};
    public ArrayList tabEntities = new ArrayList<>();
    /**
     * Both icon arrays hold 0 for each tab and must be at least as long as tabTitles, because
     * initData reads them by tab position.
     */
    public int[] tabSelectedIcons = {0, 0};
    public int[] tabUnselectedIcons = {0, 0};

    /**
     * Handles three clicks: forget-password opens ForgetPasswordActivity, and each eye icon
     * toggles its own field between masked text (PasswordTransformationMethod) and plain text
     * (HideReturnsTransformationMethod), based on the stored flag.
     */
    @OnClick({R.id.forget_pwd, R.id.iv_pwd_eye, R.id.re_pwd_eye})
    public void eyePwd(View view) {
        switch (view.getId()) {
            case R.id.forget_pwd:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                return;
            case R.id.iv_pwd_eye:
                // The field is visible now, so it is masked again and gets the closed-eye icon.
                if (this.isPasswordVisible) {
                    this.isPasswordVisible = false;
                    this.mSeePwd.setImageResource(R.mipmap.icon_eye_off);
                    this.mEdtPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    return;
                }
                this.isPasswordVisible = true;
                this.mSeePwd.setImageResource(R.mipmap.icon_eye_on);
                this.mEdtPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                return;
            case R.id.re_pwd_eye:
                if (this.isRePasswordVisible) {
                    this.isRePasswordVisible = false;
                    this.mSeeRPwd.setImageResource(R.mipmap.icon_eye_off);
                    this.mRePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    return;
                }
                this.isRePasswordVisible = true;
                this.mSeeRPwd.setImageResource(R.mipmap.icon_eye_on);
                this.mRePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                return;
            default:
                return;
        }
    }

    /**
     * The SMS code button only delegates; every check happens in requestVerifyCode.
     */
    @OnClick({R.id.btn_auth_code})
    public void getCode(View view) {
        requestVerifyCode();
    }

    /**
     * Tapping the picture reloads it only when the registration phone is non-empty and passes
     * isPhoneNumber; otherwise a toast names the failed check.
     */
    @OnClick({R.id.image_code})
    public void getImgCode(View view) {
        if (TextUtils.isEmpty(this.mRePhone.getText().toString().trim())) {
            ToastUtils.show(this, "请输入手机号");
        } else if (!CommonUtils.isPhoneNumber(this.mRePhone.getText().toString().trim())) {
            ToastUtils.show(this, "手机号格式不正确");
        } else {
            loadPictureCode();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * The checks run in order and stop at the first failure with a toast: phone present, phone
     * format, password present, agreement checked, network available. Only then is the loading
     * indicator shown and the request sent.
     */
    @OnClick({R.id.tv_login})
    public void login(View view) {
        if (TextUtils.isEmpty(this.mEdtUser.getText().toString().trim())) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        if (!CommonUtils.isPhoneNumber(this.mEdtUser.getText().toString().trim())) {
            ToastUtils.show(this, "手机号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(this.mEdtPass.getText().toString().trim())) {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        if (!this.mCheckBox.isChecked()) {
            ToastUtils.show(this, "请同意隐私政策和用户协议后登录");
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
        } else {
            showLoading();
            // Phone and password are sent trimmed, along with the device model and brand, the app
            // version, the channel read from manifest meta-data and the application's imei value.
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("phone", this.mEdtUser.getText().toString().trim());
            jsonObject.addProperty("password", this.mEdtPass.getText().toString().trim());
            jsonObject.addProperty("appCode", "aivpn");
            jsonObject.addProperty("os", "android");
            jsonObject.addProperty("model", Build.MODEL);
            jsonObject.addProperty("brand", Build.BRAND);
            jsonObject.addProperty("versionCode", CommonUtils.getVersionCode(ICSOpenVPNApplication.getInstance()));
            jsonObject.addProperty("channelName", CommonUtils.getMetaData(ICSOpenVPNApplication.getInstance(), "UMENG_CHANNEL_VALUE"));
            jsonObject.addProperty("imei", ICSOpenVPNApplication.imei);
            // The request is tied to this activity through lifecycleProvider(), and the loading
            // indicator is hidden in both onComplete and onError, so it does not stay on after a
            // failure.
            RetrofitClient.getInstance().create(ApiStore.class).login(jsonObject).transform(SchedulerUtils.applySchedulers()).bindLifecycle(lifecycleProvider()).subscribe(new ApiCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    LoginActivity.this.hideLoading();
                }

                @Override
                public void onError(ApiException apiException) {
                    super.onError(apiException);
                    LoginActivity.this.hideLoading();
                }

                @Override
                public void onSuccess(Object data, String msg) {
                    // The response data is cast to UserBean, so a different type here throws
                    // ClassCastException before anything is stored.
                    handleLogin((UserBean) data, msg);
                }

                public void handleLogin(UserBean userBean, String msg) {
                    // The user is kept in memory on the application and also saved to preferences,
                    // both as full JSON and as single keys.
                    ICSOpenVPNApplication.userBean = userBean;
                    PrefsUtil.putString("user_bean", JsonUtils.toJson(userBean));
                    PrefsUtil.putString("token", userBean.getToken());
                    PrefsUtil.putString("user_id", String.valueOf(userBean.getId()));
                    PrefsUtil.putString("mobile", userBean.getPhone());
                    // device_id is turned into text and parsed back as an int; text that is not an
                    // int throws NumberFormatException here, before link_type and free_hours are
                    // saved.
                    PrefsUtil.putInt("device_id", Integer.parseInt(String.valueOf(userBean.getDeviceId())));
                    PrefsUtil.putString("link_type", userBean.getLinkType());
                    PrefsUtil.putString("free_hours", userBean.getFreeHours());
                    ToastUtils.show(LoginActivity.this, msg);
                    // Calling finish after startActivity takes the login screen off the back
                    // stack, so Back from HomeActivity does not come back here.
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    LoginActivity.this.startActivity(intent);
                    LoginActivity.this.finish();
                }
            });
        }
    }

    /**
     * Builds one TabEntity per title and gives them to the tab layout. It then wires tab switching
     * and the phone watcher, and shows the policy dialog unless the agreement flag is already
     * stored.
     */
    @Override
    public void initData() {
        super.initData();
        int i = 0;
        // Entities are added while i is below tabTitles.length; once i reaches the end, the else
        // branch does all the setup and returns, so the loop body never runs past it.
        while (true) {
            if (i < this.tabTitles.length) {
                this.tabEntities.add(new TabEntity(this.tabTitles[i], this.tabUnselectedIcons[i], this.tabSelectedIcons[i]));
                i++;
            } else {
                this.mTabLayout.setTabData(this.tabEntities);
                this.mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabReselect(int position) {
                    }

                    @Override
                    public void onTabSelect(int position) {
                        // Tab 0 shows the login form and every other tab shows the register form.
                        if (position == 0) {
                            LoginActivity.this.mLoginView.setVisibility(View.VISIBLE);
                            LoginActivity.this.mRegisterView.setVisibility(View.GONE);
                            return;
                        }
                        LoginActivity.this.mLoginView.setVisibility(View.GONE);
                        LoginActivity.this.mRegisterView.setVisibility(View.VISIBLE);
                    }
                });
                this.mRePhone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // An emptied field gives an empty string, which is ignored with no log and
                        // no load.
                        if (charSequence.toString().equals("")) {
                            return;
                        }
                        LogUtils.log("输入==" + charSequence.toString());
                        // Refresh the picture code once a valid phone number has been typed
                        if (CommonUtils.isPhoneNumber(charSequence.toString())) {
                            LoginActivity.this.loadPictureCode();
                        }
                    }
                });
                // With the agreement stored the dialog is skipped; otherwise it appears each time
                // this screen's data is set up.
                if (PrefsUtil.getBoolean("is_agree_policy")) {
                    return;
                }
                showPolicyDialog();
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the picture code image for the typed registration phone on a new thread. Each call
     * starts its own thread, so quick repeated calls can overlap, and whichever finishes last sets
     * the image.
     */
    public final void loadPictureCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseBody body = RetrofitClient.requestBody(Constants.BASE_URL + "user/picture", LoginActivity.this.mRePhone.getText().toString());
                    if (body == null) {
                        LogUtils.log("---null---");
                        return;
                    }
                    LogUtils.log("---!=null---");
                    // decodeStream returns null for data it cannot decode, and that null is then
                    // set on the image view, which clears it.
                    final Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                    body.close();
                    // Views may change only on the UI thread, so the bitmap is handed back through
                    // runOnUiThread.
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginActivity.this.mImageCode.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.log("------" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Checks the network, then the picture code, then phone presence and format, and toasts the
     * first failure. On success the returned data is ignored: a success toast is shown and the
     * button's countdown starts.
     */
    public final void requestVerifyCode() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
            return;
        }
        // The picture code is checked and sent without trimming, unlike the phone.
        if (TextUtils.isEmpty(this.mPicCodeEdit.getText().toString())) {
            ToastUtils.show(this, "请输入图片验证码");
        } else if (TextUtils.isEmpty(this.mRePhone.getText().toString().trim())) {
            ToastUtils.show(this, "请输入手机号");
        } else if (!CommonUtils.isPhoneNumber(this.mRePhone.getText().toString().trim())) {
            ToastUtils.show(this, "手机号格式不正确");
        } else {
            showLoading();
            // The SMS request carries only the trimmed phone, the picture code and the app code.
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("phone", this.mRePhone.getText().toString().trim());
            jsonObject.addProperty("picturecode", this.mPicCodeEdit.getText().toString());
            jsonObject.addProperty("appCode", "aivpn");
            RetrofitClient.getInstance().create(ApiStore.class).getRegisterVerifyCode(jsonObject).transform(SchedulerUtils.applySchedulers()).bindLifecycle(lifecycleProvider()).subscribe(new ApiCallback() {
                @Override
                public void onComplete() {
                    LoginActivity.this.hideLoading();
                }

                @Override
                public void onError(ApiException apiException) {
                    super.onError(apiException);
                    LoginActivity.this.hideLoading();
                }

                @Override
                public void onSuccess(Object data, String msg) {
                    handleVerifyCodeResult((String) data, msg);
                }

                public void handleVerifyCodeResult(String data, String msg) {
                    ToastUtils.show(LoginActivity.this, "获取验证码成功");
                    LoginActivity.this.mBtnAuthCode.startTimer();
                }
            });
        }
    }

    /**
     * Checks, in order, phone presence, phone format, picture code, password presence, password
     * rules, SMS code, agreement and network, and stops at the first failure with a toast. Only
     * after all pass is the registration request sent.
     */
    @OnClick({R.id.tv_re})
    public void register(View view) {
        if (TextUtils.isEmpty(this.mRePhone.getText().toString().trim())) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        if (!CommonUtils.isPhoneNumber(this.mRePhone.getText().toString().trim())) {
            ToastUtils.show(this, "手机号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(this.mPicCodeEdit.getText().toString())) {
            ToastUtils.show(this, "请输入图片验证码");
            return;
        }
        if (TextUtils.isEmpty(this.mRePwd.getText().toString().trim())) {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        // For example, abcd1234 passes, while 12345678 (digits only), abcdefgh (letters only) and
        // abc123 (too short) are rejected.
        if (!isValidPassword(this.mRePwd.getText().toString().trim())) {
            ToastUtils.show(this, "请输入8-16位数字字母组合密码");
            return;
        }
        if (TextUtils.isEmpty(this.mReCode.getText().toString().trim())) {
            ToastUtils.show(this, "请输入短信验证码");
            return;
        }
        if (!this.mCheckBox.isChecked()) {
            ToastUtils.show(this, "请同意隐私政策和用户协议后注册");
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
        } else {
            showLoading();
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("phone", this.mRePhone.getText().toString().trim());
            jsonObject.addProperty("password", this.mRePwd.getText().toString().trim());
            jsonObject.addProperty("picturecode", this.mPicCodeEdit.getText().toString());
            jsonObject.addProperty("messagecode", this.mReCode.getText().toString());
            jsonObject.addProperty("appCode", "aivpn");
            jsonObject.addProperty("os", "android");
            jsonObject.addProperty("model", Build.MODEL);
            jsonObject.addProperty("brand", Build.BRAND);
            jsonObject.addProperty("versionCode", CommonUtils.getVersionCode(ICSOpenVPNApplication.getInstance()));
            jsonObject.addProperty("channelName", CommonUtils.getMetaData(ICSOpenVPNApplication.getInstance(), "UMENG_CHANNEL_VALUE"));
            jsonObject.addProperty("imei", ICSOpenVPNApplication.imei);
            RetrofitClient.getInstance().create(ApiStore.class).register(jsonObject).transform(SchedulerUtils.applySchedulers()).bindLifecycle(lifecycleProvider()).subscribe(new ApiCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    LoginActivity.this.hideLoading();
                }

                @Override
                public void onError(ApiException apiException) {
                    super.onError(apiException);
                    LoginActivity.this.hideLoading();
                }

                @Override
                public void onSuccess(Object data, String msg) {
                    // The response data is cast to Integer, so the endpoint must return a number.
                    handleRegisterResult((Integer) data, msg);
                }

                public void handleRegisterResult(Integer result, String msg) {
                    ToastUtils.show(LoginActivity.this, msg);
                    // Only a result of 1 switches forms; the views are swapped directly and the
                    // tab strip is moved to index 0 so both show login. Any other value only shows
                    // the server message.
                    if (result == 1) {
                        LoginActivity.this.mLoginView.setVisibility(View.VISIBLE);
                        LoginActivity.this.mRegisterView.setVisibility(View.GONE);
                        LoginActivity.this.mTabLayout.setCurrentTab(0);
                    }
                }
            });
        }
    }

    // 8 to 16 letters and digits, neither all digits nor all letters
    public boolean isValidPassword(String password) {
        return Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$").matcher(password).matches();
    }

    /**
     * Declining finishes the activity. Agreeing stores both flags, reports consent through
     * UMConfigure and calls the application's onPolicyAgreed; is_agree_policy is the flag initData
     * checks to skip this dialog next time.
     */
    public final void showPolicyDialog() {
        PolicyDialog dialog = new PolicyDialog(this, new PolicyDialog.Listener() {
            @Override
            public void onDisagree() {
                LoginActivity.this.finish();
            }

            @Override
            public void onAgree() {
                PrefsUtil.putBoolean("first_come_app", true);
                PrefsUtil.putBoolean("is_agree_policy", true);
                UMConfigure.submitPolicyGrantResult(LoginActivity.this.getApplicationContext(), true);
                ICSOpenVPNApplication.getInstance().onPolicyAgreed();
            }
        });
        this.policyDialog = dialog;
        dialog.show();
    }

    /**
     * Opens the user agreement page in BaseWebViewActivity under its title.
     */
    @OnClick({R.id.xieyi})
    public void xieyi(View view) {
        BaseWebViewActivity.launch(this, "用户协议", Constants.USER_AGREEMENT_URL);
    }

    /**
     * Opens the privacy policy page in the same way.
     */
    @OnClick({R.id.zhengce})
    public void zhengce(View view) {
        BaseWebViewActivity.launch(this, "隐私政策", Constants.PRIVACY_POLICY_URL);
    }
}
