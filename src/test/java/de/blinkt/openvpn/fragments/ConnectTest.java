/*
 * Drives connect and disconnect from the home screen with HomeTest helpers (loggedInUser,
 * chooseLine, startHome, runEngine, view, shown) and the test server. Tapping startOrstop checks
 * for membership or a trial, stores a link token and starts LaunchVPN with the line's profile key
 * and a password; runEngine then runs the VPN engine on that intent. The tests cover a full
 * connect and disconnect, a refused remote, the 15-second connecting limit, a profile with no
 * remote, a failed profile download, and the connect extra with net lock on.
 */
package de.blinkt.openvpn.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.activities.ProvinceLineActivity;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.model.ServiceProfile;
import de.blinkt.openvpn.service.ChangeConnTimeService;
import unnamed.ConnectFailDialog;
import unnamed.Constants;
import unnamed.PrefsUtil;

/** Connect and disconnect from the home screen. */
public class ConnectTest extends HomeTest {

    @Test
    public void startButtonConnectsAndDisconnects() throws Exception {
        String phone = loggedInUser();
        chooseLine();
        startHome();
        view(R.id.startOrstop).performClick();
        // Without membership or a trial the tap does nothing, so connect_info stays hidden.
        assertEquals("no membership, no trial: nothing happens", View.GONE, view(R.id.connect_info).getVisibility());

        server.grantMembership(phone, 1, 30);
        // Clearing memberInfo and then pausing and resuming makes the screen fetch membership
        // again; waiting until memberInfo is set again ensures the grant is seen before the tap.
        memberInfo = null;
        controller.pause().resume();
        waitFor(() -> memberInfo != null);
        // The tunnel count is taken before connecting so the test can check that exactly one new
        // tunnel reached the server.
        int tunnels = server.vpnConnections();
        view(R.id.startOrstop).performClick();
        assertEquals(View.VISIBLE, view(R.id.connect_info).getVisibility());
        Intent launch = nextActivity();
        assertEquals(LaunchVPN.class.getName(), launch.getComponent().getClassName());
        assertFalse(PrefsUtil.getString(Constants.LINK_TOKEN).isEmpty());
        String password = launch.getStringExtra(LaunchVPN.EXTRA_PASSWORD);
        // The password is twelve characters drawn from lowercase letters and the digits 2 to 9.
        assertTrue(password, password.matches("[a-z2-9]{12}"));
        assertEquals("1.ovpn", ProfileManager.get(app, launch.getStringExtra(LaunchVPN.EXTRA_KEY)).profileName);

        runEngine(launch);
        waitFor(() -> VpnStatus.isConnected() && startButtonShows(R.mipmap.icon_stop_service));
        assertEquals(tunnels + 1, server.vpnConnections());
        assertEquals(View.VISIBLE, view(R.id.net_info).getVisibility());
        assertEquals("0 B", text(R.id.in_kb));
        assertNotNull(nextService(ChangeConnTimeService.class));
        // links() rises to 1 once connected and falls back to 0 after disconnecting, as the two
        // waits check.
        waitFor(() -> links() == 1);

        view(R.id.startOrstop).performClick();
        Intent disconnect = nextActivity();
        assertEquals(DisconnectVPN.class.getName(), disconnect.getComponent().getClassName());
        // Robolectric does not start activities by itself, so DisconnectVPN is built from the
        // captured intent and its positive button confirms the disconnect.
        Robolectric.buildActivity(DisconnectVPN.class, disconnect).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> VpnStatus.isDisconnected() && startButtonShows(R.mipmap.icon_start_service));
        assertEquals(ChangeConnTimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        waitFor(() -> links() == 0);
        JsonObject history = post("app/userDeviceList", new JsonObject(), PrefsUtil.getString("token"));
        // After the disconnect, the user's device history on the server holds exactly one entry.
        assertEquals(1, history.getAsJsonArray("data").size());
    }

    @Test
    public void refusedRemoteShowsFailDialog() throws Exception {
        String phone = loggedInUser();
        server.grantMembership(phone, 1, 30);
        chooseLine();
        int closedPort;
        // Binding port 0 and then closing the socket gives a loopback port with no listener, so
        // the engine's connection to it is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        // The line's profile file is rewritten to name that port as its remote, so the engine
        // dials the closed port.
        cachedProfile(closedPort);
        startHome();
        view(R.id.startOrstop).performClick();
        runEngine(nextActivity());
        waitFor(() -> shown(ConnectFailDialog.class) != null);
        assertTrue(startButtonShows(R.mipmap.icon_start_service));
        ConnectFailDialog failed = shown(ConnectFailDialog.class);
        failed.findViewById(R.id.confirm).performClick();
        assertFalse(failed.isShowing());
    }

    @Test
    public void connectingGivesUpAfter15Seconds() throws Exception {
        String phone = loggedInUser();
        server.grantTrial(phone, 3_600_000);
        chooseLine();
        List<Socket> queued = new ArrayList<>();
        // A backlog of 1 and no accept calls fill the queue; sockets are opened with a 300 ms
        // timeout until one times out, which shows the queue is full.
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // a remote whose accept queue is full: connecting to it hangs
            try {
                while (true) {
                    Socket s = new Socket();
                    queued.add(s);
                    s.connect(full.getLocalSocketAddress(), 300);
                }
            } catch (SocketTimeoutException expected) {
            }
            cachedProfile(full.getLocalPort());
            startHome();
            long click = SystemClock.uptimeMillis();
            view(R.id.startOrstop).performClick();
            runEngine(nextActivity());
            waitFor(VpnStatus::isConnecting);
            // Idles until 14 seconds after the tap, measured from the click so that setup time
            // counts, and the attempt must still be connecting; two more seconds pass the
            // 15-second limit, ending in a disconnect and the fail dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(click + 14_000 - SystemClock.uptimeMillis()));
            assertTrue(VpnStatus.isConnecting());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> VpnStatus.isDisconnected() && shown(ConnectFailDialog.class) != null);
        } finally {
            // All queued sockets are closed whatever the outcome, including the one that timed
            // out.
            for (Socket s : queued) {
                s.close();
            }
        }
    }

    @Test
    public void unreadableProfileEndsTheAttemptAsFailed() throws Exception {
        String phone = loggedInUser();
        server.grantMembership(phone, 1, 30);
        chooseLine();
        // A profile with no remote line fails without an engine run, so this test has no runEngine
        // call.
        Files.writeString(new File(app.getFilesDir(), "1.ovpn").toPath(), "client\ndev tun\n"); // no remote
        startHome();
        view(R.id.startOrstop).performClick();
        waitFor(() -> shown(ConnectFailDialog.class) != null);
        assertTrue(startButtonShows(R.mipmap.icon_start_service));
    }

    @Test
    public void failedProfileDownloadGivesUpAfter15Seconds() throws Exception {
        String phone = loggedInUser();
        server.grantTrial(phone, 3_600_000);
        chooseLine();
        unnamed.ProfileManager lines = unnamed.ProfileManager.getInstance();
        ServiceProfile line = lines.getDao().getAll().get(0);
        // Points the stored line at a file the server does not have, and replaces the Room row so
        // the home screen reads the changed line.
        line.setFile(server.baseUrl() + "files/lines/0.ovpn"); // the server has no such file
        lines.getDao().deleteAll();
        lines.getDao().insert(line);
        startHome();
        view(R.id.startOrstop).performClick();
        // A stored link token shows the tap got past the token request; finishRequests then lets
        // the pending download complete, and it fails.
        waitFor(() -> !PrefsUtil.getString(Constants.LINK_TOKEN).isEmpty());
        finishRequests(); // the download fails
        // Sixteen seconds of looper time pass the 15-second limit; afterwards the start button is
        // back and go_line still opens the line list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(startButtonShows(R.mipmap.icon_start_service));
        view(R.id.go_line).performClick();
        assertEquals(ProvinceLineActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void connectExtraConnectsWithNetLockProfile() throws Exception {
        String phone = loggedInUser();
        server.grantMembership(phone, 20, 30);
        chooseLine();
        PrefsUtil.putBoolean("network_status", true);
        startHome();
        // The connect extra starts a connection without a tap; with network_status on, the
        // launched profile's reconnectTimes is "-1".
        controller.newIntent(new Intent().putExtra("connect", "1"));
        Intent launch = nextActivity();
        assertEquals("-1", ProfileManager.get(app, launch.getStringExtra(LaunchVPN.EXTRA_KEY)).reconnectTimes);
    }

    /** The profile file the app keeps for the chosen line, naming this port as its remote. */
    private void cachedProfile(int port) throws Exception {
        // The profile uses tcp and auth-user-pass with a loopback remote on the given port,
        // replacing the file the app keeps for the chosen line.
        Files.writeString(new File(app.getFilesDir(), "1.ovpn").toPath(),
                "client\ndev tun\nproto tcp\nremote 127.0.0.1 " + port + "\nauth-user-pass\n");
    }
}
