/*
 * Keeps app settings in the private "rocket_prefs" file of the application context, looking the
 * file up again on every call. Reads fall back to empty defaults, writes use apply(), and lists
 * are stored as JSON strings through Gson.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in one SharedPreferences file of the application context. A missing
 * string reads as "", a missing number as 0, a missing flag as false.
 */
public class PrefsUtil {
    private static SharedPreferences prefs() {
        // Looking the file up per call needs no init step, but ICSOpenVPNApplication.getContext()
        // must already return a context.
        return ICSOpenVPNApplication.getContext().getSharedPreferences("rocket_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static String get(String key) {
        return getString(key);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after the write already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Removes every stored value. */
    public static void clear() {
        // Clears every key in this file, including the "token" value that RetrofitClient sends
        // with each request.
        prefs().edit().clear().apply();
    }

    /** The list stored as JSON under key, as a new modifiable list; empty when none is stored. */
    public static <T> List<T> getList(String key, Class<T> type) {
        // A missing key reads as the empty default, for which Gson returns null; the check below
        // replaces that null with a new empty list.
        List<T> list = new Gson().fromJson(getString(key), TypeToken.getParameterized(List.class, type).getType());
        return list != null ? list : new ArrayList<>();
    }

    public static void putList(String key, List<?> list) {
        putString(key, new Gson().toJson(list));
    }
}
