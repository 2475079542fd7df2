/*
 * Narrows DownloadListener to completion: onCompleted forwards to onSuccess, the progress-style
 * callbacks do nothing, and a failure is only logged with the path and error, so the caller hears
 * nothing of it.
 */
package unnamed;

/**
 * A {@link DownloadListener} for callers that only need the finished file: {@link #onSuccess} on
 * completion; a failure is logged.
 */
public abstract class DownloadCallback extends DownloadListener {

    public abstract void onSuccess(DownloadTask task);

    @Override
    public void onCompleted(DownloadTask task) {
        onSuccess(task);
    }

    @Override
    public void onFailed(DownloadTask task, Throwable throwable) {
        // DownloadTask deletes the file before posting this, so getPath() names a file that no
        // longer exists.
        LogUtils.d("download failed: " + task.getPath() + " " + throwable);
    }

    @Override
    public void onStarted(DownloadTask task) {
    }

    @Override
    public void onProgress(DownloadTask task, int sizeOfDone, int sizeOfTotal) {
    }

    @Override
    public void onPending(DownloadTask task, int sizeOfDone, int sizeOfTotal) {
    }

    @Override
    public void onDownloading(DownloadTask task, int sizeOfDone, int sizeOfTotal) {
    }

    @Override
    public void onStop(DownloadTask task) {
    }
}
