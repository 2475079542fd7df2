/*
 * Password change screen that receives the phone number and verification code in its launch intent
 * and sends them with a new password to the editPassword endpoint. Each eye icon toggles whether
 * its field is masked. Submitting checks, in order, that both fields are filled, that both match
 * the password format, that they are equal and that a network is available; the first failed check
 * shows a message and stops. A successful reply shows the server message and closes the screen.
 */
package de.blinkt.openvpn.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import de.blinkt.openvpn.http.api.ApiStore;

import java.util.regex.Pattern;

import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.NetworkUtils;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import unnamed.ToastUtils;

public class SetPassActivity extends BaseActivity {
    @BindView(R.id.top_title)
    TextView mTitle;
    @BindView(R.id.re_newpass)
    EditText mNewPass;
    @BindView(R.id.re_pass)
    EditText mRePass;
    @BindView(R.id.re_newpass_eye)
    ImageView ivReNewPassEye;
    @BindView(R.id.re_pass_eye)
    ImageView ivRePassEye;

    /**
     * Both come from the launching intent in initData and are sent unchanged with the request;
     * they stay null if the extras are missing.
     */
    public String phone;
    public String phoneCode;
    /**
     * Track each field's current visibility, so each tap on an eye icon flips the flag, the icon
     * and the transformation together; both fields start masked.
     */
    public boolean newPassVisible = false;
    public boolean rePassVisible = false;

    @OnClick({R.id.re_newpass_eye, R.id.re_pass_eye})
    public void eyePwd(View view) {
        // Both eye icons share this handler, and the view id chooses which field and flag to flip.
        switch (view.getId()) {
            case R.id.re_newpass_eye:
                if (newPassVisible) {
                    newPassVisible = false;
                    ivReNewPassEye.setImageResource(R.mipmap.icon_eye_off);
                    mNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    newPassVisible = true;
                    ivReNewPassEye.setImageResource(R.mipmap.icon_eye_on);
                    // HideReturnsTransformationMethod shows the text in plain form, while
                    // PasswordTransformationMethod masks it.
                    mNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.re_pass_eye:
                if (rePassVisible) {
                    rePassVisible = false;
                    ivRePassEye.setImageResource(R.mipmap.icon_eye_off);
                    mRePass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    rePassVisible = true;
                    ivRePassEye.setImageResource(R.mipmap.icon_eye_on);
                    mRePass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pass;
    }

    @Override
    public void initData() {
        super.initData();
        phone = getIntent().getStringExtra("phone");
        phoneCode = getIntent().getStringExtra("phone_code");
    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText("修改密码");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean isValidPassword(String password) {
        // Accepts 8 to 16 ASCII letters and digits that are neither all digits nor all letters:
        // "abc12345" matches, "12345678" and "abcdefgh" fail a lookahead, and "abc1234" is too
        // short.
        Pattern pattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$");
        return pattern.matcher(password).matches();
    }
    /**
     * 修改登录密码
     */
    public final void submitNewPassword() {
        // The empty check runs on the untrimmed text, so a field of spaces passes it and is then
        // rejected by the format check.
        if (TextUtils.isEmpty(mNewPass.getText().toString())) {
            ToastUtils.showMessage(this, "请输入密码");
            return;
        }
        // Format is checked on the trimmed text, and the trimmed text is sent; the match check
        // uses the text as typed.
        if (!isValidPassword(mNewPass.getText().toString().trim())) {
            ToastUtils.showMessage(this, "请输入8-16位数字字母组合新密码");
            return;
        }
        if (TextUtils.isEmpty(mRePass.getText().toString())) {
            ToastUtils.showMessage(this, "请输入确认密码");
            return;
        }
        if (!isValidPassword(mRePass.getText().toString().trim())) {
            ToastUtils.showMessage(this, "请输入8-16位数字字母组合确认密码");
            return;
        }
        if (!mNewPass.getText().toString().equals(mRePass.getText().toString())) {
            ToastUtils.showMessage(this, "密码不一致！");
            return;
        }
        // The network is checked only after the local checks pass, so input errors are reported
        // even when offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showMessage(this, "网络较差，请稍后重试");
            return;
        }
        showLoading();
        JsonObject param = new JsonObject();
        param.addProperty("phone", phone);
        param.addProperty("password", mNewPass.getText().toString().trim());
        param.addProperty("messagecode", phoneCode);
        // The app code is a fixed value sent with every request.
        param.addProperty("appCode", "aivpn");
        ApiStore apiStore = RetrofitClient.getInstance().create(ApiStore.class);
        apiStore.editPassword(param)
                .compose(SchedulerUtils.ioToMain())
                .as(bindLifecycle())
                .subscribe(new ApiCallback() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Object data, String msg) {
                        // Casts the reply payload to String before handing it to handleSuccess.
                        handleSuccess((String) data, msg);
                    }

                    public void handleSuccess(String data, String msg) {
                        ToastUtils.showMessage(SetPassActivity.this, msg);
                        finish();
                    }
                });
    }

    @OnClick(R.id.submit)
    public void submit(View view) {
        submitNewPassword();
    }
}
