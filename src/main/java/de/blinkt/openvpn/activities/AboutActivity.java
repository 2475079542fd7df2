/*
 * Shows the about screen with the installed version name, two buttons that open web pages, and a
 * manual update check. A click on menu_1 posts an app code to the version endpoint and compares
 * the returned version code with the installed one. The result is either an up-to-date message or
 * an update dialog. Confirming that dialog opens a download dialog that writes into filesPath and
 * passes the finished APK path to installApk. The latest instance of each dialog is held in a
 * public field.
 */
package de.blinkt.openvpn.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import de.blinkt.openvpn.http.api.ApiStore;
import de.blinkt.openvpn.model.UpdateDto;

import unnamed.MessageDialog;
import unnamed.SchedulerUtils;
import unnamed.Constants;
import unnamed.ApiCallback;
import unnamed.DownloadProgressDialog;
import unnamed.CommonUtils;
import unnamed.ToastUtils;
import unnamed.RetrofitClient;
import unnamed.UpdateDialog;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.top_title)
    TextView mTitle;
    @BindView(R.id.tvVersion)
    TextView tvVersion;

    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.zhengce)
    public void zhengce(View view) {
        BaseWebViewActivity.launch(this, "隐私政策", Constants.PRIVACY_POLICY_URL);
    }

    @OnClick(R.id.menu_1)
    public void checkUpdate(View view) {
        fetchUpdate();
    }

    @OnClick(R.id.xieyi)
    public void xieyi(View view) {
        BaseWebViewActivity.launch(this, "用户协议", Constants.USER_AGREEMENT_URL);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        // filesPath is the app's private files directory; downloadApk hands it to
        // DownloadProgressDialog, so it has to be set before any download is started.
        filesPath = getFilesDir().getAbsolutePath();
    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText("关于我们");
        // The version label comes from CommonUtils.getVersionName for this activity's context, not
        // from a stored constant.
        tvVersion.setText(CommonUtils.getVersionName(this));
    }

    /**
     * Sends a JSON body holding only appCode, composes the call with SchedulerUtils.ioToMain and
     * ties it to this activity through bindLifecycle. Only onSuccess is overridden, so error
     * handling is whatever ApiCallback does by default.
     */
    public final void fetchUpdate() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appCode", "aivpn");

        RetrofitClient.getInstance().create(ApiStore.class)
                .checkVersion(jsonObject)
                .compose(SchedulerUtils.ioToMain())
                .as(bindLifecycle())
                .subscribe(new ApiCallback<UpdateDto>() {
                    @Override
                    public void onSuccess(UpdateDto res, String message) {
                        // Offer an update only when the server reports a newer version code
                        if (res == null || res.getVcode() <= CommonUtils.getVersionCode(AboutActivity.this)) {
                            showLatestVersionDialog();
                        } else {
                            showUpdateDialog(res);
                        }
                    }
                });
    }

    public UpdateDialog updateDialog;
    public MessageDialog latestVersionDialog;

    public void installApk(String path) {
        AppUtils.installApp(path);
    }

    public String filesPath;

    public DownloadProgressDialog downloadDialog;

    public void downloadApk(String url) {
        // Each call replaces downloadDialog, and the cancel callback reads that field, so it
        // dismisses whichever dialog was created last.
        downloadDialog = new DownloadProgressDialog(this, filesPath, url, new DownloadProgressDialog.Callback() {
            @Override
            public void onCancel() {
                downloadDialog.dismiss();
                ToastUtils.show(AboutActivity.this, "下载失败，请稍后再试");
            }

            @Override
            public void onDownloaded(String apkPath) {
                // A completed download shows a toast and then goes straight to installation with
                // the returned path.
                ToastUtils.show(AboutActivity.this, "下载完成");
                installApk(apkPath);
            }

            @Override
            public void onInstall(String path) {
                // Unlike onDownloaded, this install route shows no toast first.
                installApk(path);
            }
        });
        downloadDialog.show();
    }

    public final void showLatestVersionDialog() {

        latestVersionDialog = new MessageDialog(this, "已经是最新版本", "确定", new MessageDialog.Callback() {
            @Override
            public void onConfirm() {

            }
        });
        latestVersionDialog.show();
    }

    public final void showUpdateDialog(UpdateDto dto) {
        // Passes the server's update text and force flag to the dialog; dto is captured by the
        // callback, so its download address is read only when the user confirms.
        updateDialog = new UpdateDialog(this, dto.getUpdateContent(), dto.isForceUpdate(), new UpdateDialog.Callback() {
            @Override
            public void onConfirm() {
                downloadApk(dto.getDownloadAddr());
            }

            @Override
            public void onCancel() {

            }
        });
        updateDialog.show();
    }
}
