/*
 * Callbacks for a download task's lifecycle, from start through connection, pending, progress and
 * retries to stop, failure, completion or cancel. Subclasses must handle the core events, while
 * connection, retry and cancel default to no-ops and isResumable defaults to false.
 */
package unnamed;

public abstract class DownloadListener {

  public abstract void onStarted(DownloadTask task);

  public void onConnected(DownloadTask task, String eTag, boolean isNewTask, int sizeOfDone, int sizeOfTotal) {
  }

  public abstract void onProgress(DownloadTask task, int sizeOfDone, int sizeOfTotal);

  public abstract void onPending(DownloadTask task, int sizeOfDone, int sizeOfTotal);

  public boolean isResumable() {
    return false;
  }

  public abstract void onDownloading(DownloadTask task, int sizeOfDone, int sizeOfTotal);

  public abstract void onFailed(DownloadTask task, Throwable throwable);

  public void onRetry(DownloadTask task, Throwable throwable, int sizeOfDone, int sizeOfTotal) {
  }

  public abstract void onStop(DownloadTask task);

  public abstract void onCompleted(DownloadTask task);

  public void onCancel(DownloadTask task) {
  }
}
