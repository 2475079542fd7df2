/*
 * Hands out download tasks: the static create() makes a new DownloadTask on each call, and the
 * instance create(url) fills in its url. INSTANCE is built eagerly, and init() has nothing to
 * prepare.
 */
package unnamed;

import android.content.Context;

/**
 * Entry point for file downloads: {@code create()} / {@code create(url)} make a {@link DownloadTask}
 * that {@code start()} runs.
 */
public final class Downloader {

    private static final Downloader INSTANCE = new Downloader();

    /** Nothing to set up: downloads share RetrofitClient's HTTP client and SchedulerUtils' threads. */
    public static void init(Context context) {
    }

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /**
     * Not shared: two calls give two independent tasks, so nothing carries over from one download
     * to the next.
     */
    public static DownloadTask create() {
        return new DownloadTask();
    }

    public DownloadTask create(String url) {
        return create().url(url);
    }
}
