// Stand-in for the OpenVPN engine's service (the engine is not in this repo and can't be had from
// a registry): no tunnel; it opens a TCP connection to the profile's remote and reports the states.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import de.blinkt.openvpn.LaunchVPN;
import unnamed.VpnProfile;

/**
 * Started by LaunchVPN with the profile's UUID: reports CONNECTING, connects on a background
 * thread, then CONNECTED, or a "Process exited" log line and the disconnected state. Bound with
 * START_SERVICE it gives the binder that stops the connection.
 */
public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    /** The device's one connection, null while idle. */
    private static Socket socket;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            // replaceConnection is ignored here; the real service passes it on to its management
            // connection.
            return OpenVPNService.stopVPN();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Other actions get null here, where the real service, a VpnService, returns super.onBind.
        return START_SERVICE.equals(intent.getAction()) ? binder : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null : ProfileManager.get(this, intent.getStringExtra(LaunchVPN.EXTRA_KEY));
        if (profile != null) {
            startVPN(profile, intent.getStringExtra(LaunchVPN.EXTRA_START_REASON));
        }
        return START_NOT_STICKY;
    }

    /** Replaces any running connection without reporting it as ended. */
    private static synchronized void startVPN(VpnProfile profile, String reason) {
        if (socket != null) {
            close(socket);
        }
        Socket s = new Socket();
        socket = s;
        VpnStatus.updateStateString("CONNECTING", reason, ConnectionStatus.LEVEL_START);
        new Thread(() -> run(profile, s), "OpenVPNService").start();
    }

    /** Connects, then counts what the remote sends until the connection ends. */
    private static void run(VpnProfile profile, Socket s) {
        String reason;
        try {
            // Only a plain TCP connect; the real service builds a VpnService tunnel run by an
            // openvpn process.
            s.connect(new InetSocketAddress(profile.remoteHost, profile.remotePort));
            VpnStatus.setConnectedVPN(profile.getUUIDString());
            VpnStatus.updateStateString("CONNECTED", "", ConnectionStatus.LEVEL_CONNECTED);
            VpnStatus.updateByteCount(0, 0, 0, 0);
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[4096];
            long total = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                total += n;
                // Outgoing totals are always reported as 0 in this stub.
                VpnStatus.updateByteCount(total, 0, n, 0);
            }
            reason = "connection closed by the remote";
        } catch (IOException e) {
            reason = e.toString();
        }
        synchronized (OpenVPNService.class) {
            if (socket != s) {
                return; // stopped or replaced, already reported
            }
            socket = null;
        }
        close(s);
        VpnStatus.logInfo("Process exited: " + reason);
        VpnStatus.updateStateString("NOPROCESS", reason, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    /** Ends the connection and reports the disconnected state; false when none was running. */
    static synchronized boolean stopVPN() {
        if (socket == null) {
            return false;
        }
        close(socket);
        socket = null;
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        return true;
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
