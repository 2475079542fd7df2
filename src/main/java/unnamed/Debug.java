/*
 * Logs under tag "Debug" the stack frame of the method that called log(), which is element 1 of a
 * fresh stack trace.
 */
package unnamed;

import android.util.Log;

public final class Debug {
    /**
     * Logs a debug line naming the calling method.
     */
    public static void log() {
        Log.d("Debug", new Throwable().getStackTrace()[1].toString());
    }
}
