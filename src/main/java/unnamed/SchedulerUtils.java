/*
 * Owns the one background pool and the main-thread Handler that RequestObservable runs on and
 * delivers to. io, ioToMain and applySchedulers all return the same pool.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where requests and downloads run (a shared pool of background threads) and where their
 * callbacks are delivered (the main thread).
 */
public final class SchedulerUtils {

    /**
     * A cached pool starts a new thread only when none is idle and reuses idle ones. Its threads
     * are daemons, so they never keep the process alive.
     */
    static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "network-io");
        thread.setDaemon(true);
        return thread;
    });
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SchedulerUtils() {
    }

    /** Runs the request on the background pool; callbacks always arrive on the main thread. */
    public static ExecutorService io() {
        return IO;
    }

    public static ExecutorService ioToMain() {
        return IO;
    }

    public static ExecutorService applySchedulers() {
        return IO;
    }
}
