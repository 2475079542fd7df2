/*
 * Reads connectivity from the system ConnectivityManager and times reachability with a blocking
 * InetAddress probe. Byte counts are formatted by dividing by 1024 until the value is under 1024
 * or the unit reaches TB.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;

/** Network state, latency and byte counts. */
public class NetworkUtils {

    /** Whether the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Round trip to host in milliseconds, measured by InetAddress.isReachable (3 s timeout); -1 when
     * the host is unknown or does not answer. Blocks: call it off the main thread.
     */
    public static int ping(String host) {
        try {
            // The start time is taken before the name lookup, so DNS time is part of the result.
            long start = System.nanoTime();
            if (!InetAddress.getByName(host).isReachable(3000)) {
                return -1;
            }
            // Converts nanoseconds to whole milliseconds, truncated: 42.9 ms gives 42.
            return (int) ((System.nanoTime() - start) / 1_000_000);
        } catch (IOException e) {
            return -1;
        }
    }

    /** {@link #ping} as text, e.g. "42" or "-1". */
    public static String pingLatency(String host) {
        return String.valueOf(ping(host));
    }

    /** A byte count as text: "512 B", "1.5 KB", "2.0 MB", ... */
    public static String formatBytes(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = 0;
        // Example: 1536 is divided once to 1.5 with unit KB, giving "1.5 KB". Division stops at
        // TB, so 2048 TB shows as "2048.0 TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Below 1024 the exact count prints with no decimal, so 512 gives "512 B". Locale.US keeps
        // the dot as decimal separator.
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
