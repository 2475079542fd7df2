/*
 * Shows the invite-code binding screen. On start it fills the input with the code saved under
 * "band_code" and queries the server for the user's bound code. On submit it sends the trimmed
 * input and, on success, saves it, hides the keyboard, switches from the input panel to the
 * success panel and reports an analytics event. A loading indicator covers each request and is
 * dismissed from onError or onComplete.
 */
package de.blinkt.openvpn.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;
import com.umeng.analytics.MobclickAgent;

import de.blinkt.openvpn.http.api.ApiStore;

import unnamed.ActivityNavigator;
import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.PrefsUtil;
import unnamed.RequestObservable;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import unnamed.ToastUtils;

public class BandCodeActivity extends BaseActivity {
    @BindView(R.id.band_code)
    EditText mBandCode;
    @BindView(R.id.top_title)
    TextView mTitle;
    @BindView(R.id.view_input)
    LinearLayout mViewInput;
    @BindView(R.id.view_success)
    LinearLayout mViewSuccess;

    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bandcode;
    }

    @Override
    public void initData() {
        super.initData();
        // An empty or absent saved value leaves the field untouched.
        String bandCode = PrefsUtil.getString("band_code");
        if (bandCode != null && !bandCode.equals("")) {
            mBandCode.setText(bandCode);
        }
        queryBindCode();

    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText("绑邀请码");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * handleQueryCode has an empty body, so the query result only ends the loading state. Loading
     * is dismissed in onError and in onComplete, which covers both ways the request can end.
     */
    private void queryBindCode() {
        showLoading();
        RequestObservable call = RetrofitClient.getInstance().create(ApiStore.class)
                .queryUserBindCode()
                .subscribeOn(SchedulerUtils.io())
                .bindLifecycle(bindToLifecycle());
        call.subscribe(new ApiCallback<String>() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                dismissLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                handleQueryCode(data, message);
            }

            public void handleQueryCode(String data, String message) {
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    //隐藏键盘
    public void hideKeyboard() {
        // Hides the keyboard only when a focused view with a window token exists; otherwise the
        // call does nothing.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @OnClick(R.id.submit)
    public void submit(View view) {
        // Trimming first means input made only of spaces counts as empty and shows the prompt
        // toast.
        if (TextUtils.isEmpty(mBandCode.getText().toString().trim())) {
            ToastUtils.show(this, "请输入邀请码");
            return;
        }
        showLoading();
        JsonObject jsonObject = new JsonObject();
        // The same trimmed text is sent here and saved on success.
        jsonObject.addProperty("code", mBandCode.getText().toString().trim());
        RequestObservable call = RetrofitClient.getInstance().create(ApiStore.class)
                .userBindInviteCode(jsonObject)
                .subscribeOn(SchedulerUtils.io())
                .bindLifecycle(bindToLifecycle());
        call.subscribe(new ApiCallback<String>() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                dismissLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                handleSubmitSuccess(data, message);
            }

            // The value saved is the field's text, not the response data, so it is also what
            // initData fills in next time.
            public void handleSubmitSuccess(String data, String message) {
                hideKeyboard();
                PrefsUtil.putString("band_code", mBandCode.getText().toString().trim());
                mViewInput.setVisibility(View.GONE);
                mViewSuccess.setVisibility(View.VISIBLE);
                // 成功绑定邀请码为关键行为进行上报
                MobclickAgent.onEvent(getApplicationContext(), "bind_code_success");
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    // 绑定成功返回首页
    @OnClick(R.id.success_back)
    public void successBack(View view) {
        // Opens HomeActivity and leaves this activity as it is.
        ActivityNavigator.start(this, HomeActivity.class);
    }
}
