/*
 * Lets the user change the account password. Three eye icons toggle whether the old, new and
 * confirmation fields show plain text, and each icon has its own visibility flag. Tapping submit
 * runs resetPassword, which first checks that the fields are filled. It then checks that the new
 * and confirmation passwords meet the strength rule and match each other, and that a network is
 * present, stopping at the first failed check with a toast. After that it posts the old and new
 * passwords through ApiStore and, on success, shows a dialog whose button closes the screen.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiException;
import unnamed.ApiCallback;
import unnamed.ConfirmDialog;
import unnamed.RequestObservable;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import unnamed.NetworkUtils;
import unnamed.ToastUtils;

public class ReSetPassActivity extends BaseActivity {
    @BindView(R.id.old_pass)
    EditText mOldPass;
    @BindView(R.id.re_newpass)
    EditText mNewPass;
    @BindView(R.id.re_pass)
    EditText mRePass;
    @BindView(R.id.top_title)
    TextView mTitle;

    @BindView(R.id.iv_old_pwd_eye)
    ImageView ivOldPwd;
    @BindView(R.id.iv_new_pwd_eye1)
    ImageView ivNewPwd1;
    @BindView(R.id.iv_new_pwd_eye2)
    ImageView ivNewPwd2;

    // 密码显示状态
    public boolean oldPassVisible = false;
    public boolean newPassVisible = false;
    public boolean confirmPassVisible = false;

    /**
     * Created afresh on each successful change and kept here after show.
     */
    public ConfirmDialog dialog;

    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pass;
    }

    /**
     * Each icon flips only its own flag, and the icon image and the field's transformation change
     * together, so the picture matches what the field shows. An id outside the three cases changes
     * nothing.
     */
    @OnClick({R.id.iv_new_pwd_eye1, R.id.iv_new_pwd_eye2, R.id.iv_old_pwd_eye})
    public void eyePwd (View view) {
        switch (view.getId()) {
            case R.id.iv_new_pwd_eye1 :
                // 新密码
                if (newPassVisible) {
                    // 隐藏密码
                    newPassVisible = false;
                    ivNewPwd1.setImageResource(R.mipmap.icon_eye_off);
                    mNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // 显示密码
                    newPassVisible = true;
                    ivNewPwd1.setImageResource(R.mipmap.icon_eye_on);
                    // HideReturnsTransformationMethod shows the characters as typed, while
                    // PasswordTransformationMethod masks them.
                    mNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.iv_new_pwd_eye2:
                // 确认密码
                if (confirmPassVisible) {
                    // 隐藏密码
                    confirmPassVisible = false;
                    ivNewPwd2.setImageResource(R.mipmap.icon_eye_off);
                    mRePass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // 显示密码
                    confirmPassVisible = true;
                    ivNewPwd2.setImageResource(R.mipmap.icon_eye_on);
                    mRePass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.iv_old_pwd_eye:
                // 旧密码
                if (oldPassVisible) {
                    // 隐藏密码
                    oldPassVisible = false;
                    ivOldPwd.setImageResource(R.mipmap.icon_eye_off);
                    mOldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // 显示密码
                    oldPassVisible = true;
                    ivOldPwd.setImageResource(R.mipmap.icon_eye_on);
                    mOldPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }
                break;
        }
    }



    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        mTitle.setText("修改密码");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // 密码强度验证：8-16位，数字和字母组合
    public boolean isValidPassword(String password) {
        // The two lookaheads reject strings made only of digits or only of letters, and the class
        // then allows only ASCII letters and digits, 8 to 16 of them. For example abc12345 passes,
        // 12345678 and abcdefgh each fail a lookahead, abc1234 is too short and abc_12345 fails on
        // the underscore. An empty string fails on length.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }



    public final void resetPassword() {
        // Each check returns after its toast, so the user sees only the first problem. The old
        // password is only tested for being non-empty, not against the strength rule.
        if (TextUtils.isEmpty(mOldPass.getText().toString())) {
            ToastUtils.show(this, "请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(mNewPass.getText().toString())) {
            ToastUtils.show(this, "请输入新密码");
            return;
        }

        // Validity is tested on trimmed text, and the trimmed text is sent. The equality check
        // below uses the text as typed.
        if (!isValidPassword(mNewPass.getText().toString().trim())) {
            ToastUtils.show(this, "请输入8-16位数字字母组合新密码");
            return;
        }

        if (TextUtils.isEmpty(mRePass.getText().toString())) {
            ToastUtils.show(this, "请输入确认密码");
            return;
        }
        if (!isValidPassword(mRePass.getText().toString().trim())) {
            ToastUtils.show(this, "请输入8-16位数字字母组合确认密码");
            return;
        }

        // Reached only after both entries passed the strength rule, so a mismatch is the last
        // input error reported before the network check.
        if (!TextUtils.equals(mNewPass.getText().toString(), mRePass.getText().toString())) {
            ToastUtils.show(this, "密码不一致！");
            return;
        }


        // The network is checked after all input validation, so a missing connection is reported
        // only for input that would otherwise be sent.
        if (!NetworkUtils.isNetworkAvailable(ReSetPassActivity.this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
            return;
        }

        // The loading indicator shown here is hidden by onComplete or onError of the callback
        // below.
        showLoading();
        JsonObject jsonObject = new JsonObject();
        // Both are sent trimmed, as login sends them: the old one under "password", the new one
        // under "newPassword".
        jsonObject.addProperty("password", mOldPass.getText().toString().trim());
        jsonObject.addProperty("newPassword", mNewPass.getText().toString().trim());

        RequestObservable observable = RetrofitClient.getInstance().create(ApiStore.class).reSetPassword(jsonObject)
                .compose(SchedulerUtils.applySchedulers())
                .as(bindLifecycle());

        observable.subscribe(new ApiCallback<String>() {
            @Override
            public void onComplete() {
                hideLoading();
            }

            @Override
            public void onError(ApiException e) {
                // The base callback's error handling runs before the indicator is hidden.
                super.onError(e);
                hideLoading();
            }

            @Override
            public void onSuccess(String data, String msg) {
                // Success only opens the dialog; the activity stays open until the user confirms
                // it.
                showResultDialog(msg);
            }
        });
    }


    /**
     * Each tap reruns the full validation in resetPassword, so a retry after an error needs no
     * reset step.
     */
    @OnClick(R.id.submit)
    public void submit(View view) {
        resetPassword();
    }

    /**
     * Builds a ConfirmDialog with a fixed title and button label; its confirm listener calls
     * finish, which is what closes the screen after a successful change.
     */
    public final void showResultDialog(String message) {
        dialog = new ConfirmDialog(this, "修改密码成功", "确定",
                new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
        dialog.show();
    }
}
