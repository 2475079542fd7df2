/*
 * Runs a password-reset screen. Once the phone field holds a valid number, it fetches a
 * picture-code image. The auth-code button then sends the phone and the typed picture code to
 * request an SMS code, and submit passes the phone and the SMS code on to SetPassActivity. The
 * fields are filled by annotation binding before initView uses them. The image is fetched on a
 * plain background thread and posted back with runOnUiThread, while the code request goes through
 * a lifecycle-bound observable that delivers on the main thread.
 */
package de.blinkt.openvpn.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import de.blinkt.openvpn.http.api.ApiStore;
import de.blinkt.openvpn.views.CountDownButton;

import java.io.IOException;

import okhttp3.ResponseBody;

import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.CommonUtils;
import unnamed.Constants;
import unnamed.LogUtils;
import unnamed.NetworkUtils;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import unnamed.ToastUtils;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.top_title)
    TextView mTitle;  // 标题
    @BindView(R.id.image_code)
    ImageView mImageCode;  // 图片校验码
    @BindView(R.id.re_phone)
    EditText mPhoneTv;  // 手机号
    @BindView(R.id.et_pic_code)
    EditText mPicCodeEdit;  // 图片校验码
    @BindView(R.id.et_code)
    EditText mPhoneCodeTv;  // 手机验证码
    @BindView(R.id.btn_auth_code)
    CountDownButton mBtnAuthCode;  // 获取验证码按钮

    /**
     * Set from the data string of a successful code request; null until one succeeds.
     */
    public String verifyKey;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_forget_pass;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText("修改密码");
        // Every edit that leaves the field holding a valid phone number starts a new image fetch,
        // so one number can cause several fetches while it is being edited.
        mPhoneTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && CommonUtils.isPhoneNumber(s.toString())) {
                    loadImageCode();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the picture-code image for the current phone text and shows it in mImageCode. A null
     * body or an IOException is only logged, and the previous image stays in place.
     */
    public final void loadImageCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The call blocks, which is why it runs on a new Thread instead of the UI
                    // thread. The phone text is read on that background thread.
                    ResponseBody responseBody = RetrofitClient.getResponseBody(Constants.BASE_URL + "user/picture", mPhoneTv.getText().toString());
                    if (responseBody == null) {
                        LogUtils.debug("---null---");
                    } else {
                        LogUtils.debug("---!=null---");
                        // The stream is decoded before the body is closed. A body that is not an
                        // image decodes to a null bitmap, which then clears the ImageView.
                        final Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
                        responseBody.close();
                        // The ImageView may only be updated on the main thread, so the bitmap is
                        // posted back to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mImageCode.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.debug("------" + e.getMessage());
                }
            }
        }).start();
    }

    public static Handler handler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Checks run in this order: network, picture code, phone present, phone format. Each one stops
     * at its first failure with a toast, so one tap shows at most one message.
     */
    public final void requestVerifyCode() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
            return;
        }
        if (TextUtils.isEmpty(mPicCodeEdit.getText().toString())) {
            ToastUtils.show(this, "请输入图片验证码");
            return;
        }
        if (TextUtils.isEmpty(mPhoneTv.getText().toString().trim())) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        if (!CommonUtils.isPhoneNumber(mPhoneTv.getText().toString().trim())) {
            ToastUtils.show(this, "手机号格式不正确");
            return;
        }
        // The loading indicator is hidden again in onFinish or in onFailure below.
        showLoading();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", mPhoneTv.getText().toString().trim());
        jsonObject.addProperty("picturecode", mPicCodeEdit.getText().toString());
        jsonObject.addProperty("appCode", "aivpn");
        RetrofitClient.getInstance().create(ApiStore.class)
                .getRegisterVerifyCode(jsonObject)
                .compose(SchedulerUtils.ioToMain())
                .as(bindLifecycle())
                .subscribe(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        verifyKey = data;
                        ToastUtils.show(ForgetPasswordActivity.this, "获取验证码成功");
                        // The countdown starts only after a successful request, so a failed
                        // request leaves the button ready for another try.
                        mBtnAuthCode.startTimer();
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        hideLoading();
                    }
                });
    }

    /**
     * Passes the phone and the SMS code on without checking them here. Finishing means pressing
     * back from SetPassActivity does not return to this form.
     */
    @OnClick({R.id.submit})
    public void submit(View view) {
        Intent intent = new Intent(this, SetPassActivity.class);
        intent.putExtra("phone", mPhoneTv.getText().toString().trim());
        intent.putExtra("phone_code", mPhoneCodeTv.getText().toString().trim());
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.back_view})
    public void back(View view) {
        finish();
    }


    /**
     * Uses the same phone checks as requestVerifyCode, so the user can refresh the picture code by
     * tapping the image.
     */
    @OnClick({R.id.image_code})
    public void getImgCode(View view) {
        if (TextUtils.isEmpty(mPhoneTv.getText().toString().trim())) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        if (!CommonUtils.isPhoneNumber(mPhoneTv.getText().toString().trim())) {
            ToastUtils.show(this, "手机号格式不正确");
            return;
        }
        loadImageCode();
    }

    @OnClick({R.id.btn_auth_code})
    public void getCode(View view) {
        requestVerifyCode();
    }
}
