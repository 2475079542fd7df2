// Stand-in for the OpenVPN engine's status hub (the engine is not in this repo and can't be had
// from a registry): keeps the current level and tells the listeners of every change.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        /** The UUID of the profile that just connected. */
        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        /** Totals since the connection opened, and what came since the last call. */
        void onByteCount(long in, long out, long diffIn, long diffOut);
    }

    public interface LogListener {
        void onLogItem(LogItem logItem);
    }

    private static volatile ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static final List<LogListener> logListeners = new CopyOnWriteArrayList<>();

    public static void addStateListener(StateListener listener) {
        // No duplicate check and no replay of the current state, unlike the real VpnStatus, which
        // sends a new listener the last state at once.
        stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.add(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static void addLogListener(LogListener listener) {
        logListeners.add(listener);
    }

    public static void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }

    public static boolean isConnected() {
        return level == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static boolean isConnecting() {
        return level == ConnectionStatus.LEVEL_START;
    }

    public static boolean isDisconnected() {
        return level == ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    /** Connecting or connected. */
    public static boolean isVpnActive() {
        return level != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    public static boolean isVpnConnected() {
        return isConnected();
    }

    /**
     * Sets the level and tells the state listeners. Both happen on the main thread, in the order of
     * the calls, so a listener always sees the level it is told about.
     */
    public static void updateStateString(String state, String message, ConnectionStatus newLevel) {
        // Posted to the main looper; the real VpnStatus calls its listeners synchronously on the
        // caller's thread.
        onMain(() -> {
            level = newLevel;
            for (StateListener listener : stateListeners) {
                listener.updateState(state, message, 0, newLevel, null);
            }
        });
    }

    public static void setConnectedVPN(String uuid) {
        onMain(() -> {
            for (StateListener listener : stateListeners) {
                listener.setConnectedVPN(uuid);
            }
        });
    }

    /** Called on the caller's thread; the listeners move to the UI thread themselves. */
    public static void updateByteCount(long in, long out, long diffIn, long diffOut) {
        // Callers pass the diffs themselves; the real method takes only totals and computes the
        // diffs from its previous call.
        for (ByteCountListener listener : byteCountListeners) {
            listener.onByteCount(in, out, diffIn, diffOut);
        }
    }

    public static void logInfo(String message) {
        LogItem item = new LogItem(message);
        onMain(() -> {
            for (LogListener listener : logListeners) {
                listener.onLogItem(item);
            }
        });
    }

    public static void logException(Throwable e) {
        logInfo(Log.getStackTraceString(e));
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
