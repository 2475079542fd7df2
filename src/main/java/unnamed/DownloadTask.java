/*
 * Builder-style download job: url, path and listener are set by chained calls before start(),
 * which posts onStarted and hands download() to the IO executor. download() streams the body to
 * the file and posts every listener call to the main thread, with progress at most once per
 * percent.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One download: GET {@code url} into the file {@code path} on a background thread, reporting to its
 * {@link DownloadListener} on the main thread (started, connected, progress, completed or failed).
 * A failed download leaves no file behind.
 */
public class DownloadTask {

    private String url;
    private String path;
    private DownloadListener listener;
    private long size;

    public DownloadTask url(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask path(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setPath(String path) {
        return path(path);
    }

    public DownloadTask listener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        return listener(listener);
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return new File(path).getName();
    }

    /** Total bytes: the announced length, or the bytes written once completed. */
    public long getSize() {
        return size;
    }

    public void start() {
        // Posted before the work is queued, so onStarted precedes every later callback in the main
        // queue.
        post(() -> listener.onStarted(this));
        SchedulerUtils.io().execute(this::download);
    }

    private void download() {
        File file = new File(path);
        try (Response response = RetrofitClient.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status becomes an HttpException, handled by the catch below like any
                // other failure.
                throw new HttpException(response.code());
            }
            // OkHttp reports -1 when the length is unknown; total is then -1 and no progress is
            // posted.
            size = response.body().contentLength();
            int total = (int) size;
            post(() -> listener.onConnected(this, "", true, 0, total));
            file.getParentFile().mkdirs();
            long done = 0;
            // Starts at -1, which no computed percent equals, so the first chunk always reports.
            int percent = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress goes out once per whole percent, and only when the length is known.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        // Copied into a local because the lambda runs later and needs a fixed
                        // value.
                        int sizeOfDone = (int) done;
                        post(() -> listener.onProgress(this, sizeOfDone, total));
                    }
                }
            }
            // Replaces the announced length with the bytes written, so getSize() is exact even
            // when the length was -1.
            size = done;
            post(() -> listener.onCompleted(this));
        } catch (Exception e) {
            // Removes any partial file, whatever exception ended the download.
            file.delete();
            post(() -> listener.onFailed(this, e));
        }
    }

    private static void post(Runnable runnable) {
        SchedulerUtils.MAIN.post(runnable);
    }
}
