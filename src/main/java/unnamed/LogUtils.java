/*
 * Writes to logcat under TAG unless a tag is passed. debug() and log() are other names for d(), so
 * all three log at debug level.
 */
package unnamed;

import android.util.Log;

/** Logcat output under the app's tag, or under the tag given. */
public class LogUtils {
    private static final String TAG = "rocket";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        d(message);
    }

    public static void log(String message) {
        d(message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
