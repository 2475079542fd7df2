/*
 * A modal dialog that downloads an APK from the given url into a fresh file under the given
 * directory and shows its progress. onCreate binds the views and then starts the download, whose
 * listener updates the bar and title. On completion it reveals an install action and reports the
 * path through Callback. On failure it shows a tip and an ok button, which calls Callback.onCancel
 * and dismisses. Outside touches and the back key cannot close it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nuts.rocket.R;

public class DownloadProgressDialog extends Dialog {

    public ProgressBar progressBar;
    public TextView titleView;
    public TextView tipView;
    public TextView okButton;
    public int progressValue = 0;
    public int counter = 0;
    public String downloadDir;
    public String url;
    public Callback callback;

    public DownloadProgressDialog(Context context, String dir, String url, Callback callback) {
        super(context, R.style.common_dialog);
        this.downloadDir = dir;
        this.url = url;
        // Downloader is initialised here with the context so that startDownload can later call
        // Downloader.create.
        Downloader.init(context);
        this.callback = callback;
    }

    public final void startDownload() {
        // With downloadDir /sdcard/d and a clock reading of 12345 the file becomes
        // /sdcard/d/12345.apk, so repeated attempts write to different files.
        final String path = downloadDir + "/" + System.currentTimeMillis() + ".apk";
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onStarted(DownloadTask task) {

            }

            private void onInstallClick(String path, View view) {
                callback.onInstall(path);
            }

            @Override
            public void onCompleted(DownloadTask task) {
                progressValue = 0;
                LogUtils.log("下载完成=============");
                LogUtils.log("下载完成=============" + task.getSize());
                // Forces the bar to full, since the last onProgress value may fall short of 100.
                progressBar.setProgress(100);
                titleView.setText("下载完成");

                // The install action stays hidden until here, so it can only be pressed after a
                // completed download.
                findViewById(R.id.action_install).setVisibility(View.VISIBLE);

                findViewById(R.id.action_install).setOnClickListener(view -> {
                    onInstallClick(path, view);
                });

                // onDownloaded fires as soon as the file is complete, independent of whether the
                // user later presses install.
                callback.onDownloaded(path);
            }

            @Override
            public void onConnected(DownloadTask task, String connectMode, boolean isNewTask, int sizeOfDone, int sizeOfTotal) {
                LogUtils.log("下载连接成功=============");
            }

            @Override
            public void onFailed(DownloadTask task, Throwable throwable) {
                LogUtils.log("下载错误=============" + throwable.getMessage());
                // The ok button becomes visible only on failure, and it is then the only way to
                // close the dialog.
                tipView.setText("下载失败，请通过U盘进行安装，最新APP下载链接：\nhttps://updates.example/api/startup/server/saVersion/down\n");
                tipView.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPending(DownloadTask task, int sizeOfDone, int sizeOfTotal) {

            }

            @Override
            public void onDownloading(DownloadTask task, int sizeOfDone, int sizeOfTotal) {

            }

            @Override
            public void onProgress(DownloadTask task, int sizeOfDone, int sizeOfTotal) {
                // Casting to long before multiplying keeps sizeOfDone * 100 from overflowing int:
                // 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
                long sof = (long) sizeOfDone * 100 / sizeOfTotal;
                LogUtils.log("sof==" + sof);
                progressBar.setProgress((int) sof);
                titleView.setText("下载进度" + sof + "%");
            }

            @Override
            public void onRetry(DownloadTask task, Throwable throwable, int sizeOfDone, int sizeOfTotal) {

            }

            @Override
            public void onStop(DownloadTask task) {

            }

        };
        Downloader.create()
                .url(url)
                .path(path)
                .listener(downloadListener)
                .start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        titleView = findViewById(R.id.title);
        tipView = findViewById(R.id.tip_tv);
        okButton = findViewById(R.id.action_ok);
        // Clicking ok reports the cancel to the caller first and then closes the dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });
        progressBar = findViewById(R.id.progress);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it so it cannot dismiss the dialog,
                // while other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // The download starts only after every view is bound, because the listener writes to
        // progressBar, titleView, tipView and okButton.
        startDownload();
    }


    public interface Callback {
        void onDownloaded(String path);

        void onInstall(String path);

        void onCancel();
    }
}
