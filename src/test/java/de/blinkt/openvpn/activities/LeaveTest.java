/*
 * Tests leaving the app. It covers logout from SetActivity and from LoginOut while a VPN runs,
 * account deletion with two confirmations, and logout after the server expires the user's tokens.
 * link, line and connectVpn set up a server-side link, a stored line and a running OpenVPNService
 * for the screens to bind to. Every path ends in assertLoggedOut, and the server-side checks
 * confirm the link was reported closed.
 */
package de.blinkt.openvpn.activities;

import static de.blinkt.openvpn.activities.RegisterTest.click;
import static de.blinkt.openvpn.activities.RegisterTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.model.ServiceProfile;
import unnamed.PrefsUtil;
import unnamed.ProfileManager;
import unnamed.VpnProfile;

/** Logout, account deletion and an expired login. */
public class LeaveTest extends AppTest {

    @Test
    public void logoutFromSettingsAfterConfirming() throws Exception {
        String phone = loggedInUser();
        // A trial grant, so the user may connect.
        server.grantTrial(phone, 3600_000);
        link();
        ProfileManager.getInstance().getProfileDao().insert(line());
        connectVpn();
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
        SetActivity activity = controller.get();
        // The screen binds to OpenVPNService asynchronously; logout can only stop the VPN once
        // vpnService is set.
        waitFor(() -> activity.vpnService != null);
        click(activity, R.id.logout);
        assertEquals("您确定要退出登录吗？", message(activity.logoutDialog));
        activity.logoutDialog.findViewById(R.id.first_button).performClick(); // 取消
        assertFalse(activity.logoutDialog.isShowing());
        // Cancelling leaves the login in place: the token is still stored.
        assertFalse(PrefsUtil.getString("token").isEmpty());

        click(activity, R.id.logout);
        activity.logoutDialog.findViewById(R.id.second_button).performClick(); // 退出登录
        assertLoggedOut(activity);
        // Logout writes the installed versionName into the "version" pref.
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                PrefsUtil.getString("version"));
        assertTrue(ProfileManager.getInstance().getProfileDao().getAll().isEmpty());
        // The VPN was stopped and its disconnect reported for this user's device.
        waitFor(VpnStatus::isDisconnected);
        // Prefs no longer hold a token, so the server's link count is read through a fresh login.
        waitFor(() -> linksAfterLogin(phone) == 0);
        controller.destroy();
    }

    @Test
    public void loginOutStopsTheVpnReportsItAndLogsOut() throws Exception {
        String phone = loggedInUser();
        // Read before logout clears it from prefs; the server still answers this token at the end
        // of the test.
        String token = PrefsUtil.getString("token");
        server.grantTrial(phone, 3600_000);
        link();
        ProfileManager.getInstance().getProfileDao().insert(line());
        connectVpn();

        ActivityController<LoginOut> controller = Robolectric.buildActivity(LoginOut.class).setup();
        waitFor(() -> controller.get().vpnService != null);
        // LoginOut shows its confirm dialog as soon as it starts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出登录吗？", message(dialog));
        dialog.findViewById(R.id.second_button).performClick(); // 退出登录
        waitFor(() -> controller.get().isFinishing());
        // The VPN is already down when the screen finishes.
        assertTrue(VpnStatus.isDisconnected());
        assertLoggedOut(controller.get());
        assertTrue(ProfileManager.getInstance().getProfileDao().getAll().isEmpty());
        // The server took the disconnect report: the device has no link any more.
        JsonObject links = post("app/userLinkList", new JsonObject(), token).getAsJsonObject("data");
        assertEquals(0, links.get("linkNum").getAsInt());
        controller.destroy();
    }

    @Test
    public void accountDeletionTakesTwoConfirmations() throws Exception {
        String phone = loggedInUser();
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
        SetActivity activity = controller.get();
        click(activity, R.id.menu_5);
        activity.logOffDialog.findViewById(R.id.first_button).performClick(); // 取消
        // Cancelling the first dialog never shows the second.
        assertFalse(activity.deleteAccountDialog.isShowing());

        click(activity, R.id.menu_5);
        activity.logOffDialog.findViewById(R.id.second_button).performClick(); // 确定
        assertTrue(activity.deleteAccountDialog.isShowing());
        assertEquals("注销后会员信息也会同步删除，您确定要注销吗？", message(activity.deleteAccountDialog));
        activity.deleteAccountDialog.findViewById(R.id.first_button).performClick(); // 取消
        // No delete request was sent, so the loading dialog was never created.
        assertNull(activity.loadingDialog);
        // The account still exists after the second dialog is cancelled.
        assertEquals(200, login(phone, "abc12345").get("code").getAsInt());

        click(activity, R.id.menu_5);
        activity.logOffDialog.findViewById(R.id.second_button).performClick();
        activity.deleteAccountDialog.findViewById(R.id.second_button).performClick(); // 确定
        waitFor(activity::isFinishing);
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingDialog.isShowing());
        assertLoggedOut(activity);
        // After deletion the server no longer knows the phone.
        assertEquals("该手机号未注册", login(phone, "abc12345").get("msg").getAsString());
        controller.destroy();
    }

    @Test
    public void homeTokenCheckLogsOutAnExpiredLogin() throws Exception {
        String phone = loggedInUser();
        server.grantMembership(phone, 5, 30);
        link();
        ProfileManager.getInstance().getProfileDao().insert(line());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        try {
            // buy_level 5 is written only once the first token check has answered, which shows the
            // token was valid then.
            waitFor(() -> PrefsUtil.getInt("buy_level") == 5); // the first check passed
            server.expireTokens(phone);
            // Runs the token check again, now against expired tokens.
            activity.verifyToken();
            waitFor(activity::isFinishing);
            assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
            assertLoggedOut(activity);
            // A fresh login sees no links, so logout reported the stored line's disconnect.
            waitFor(() -> linksAfterLogin(phone) == 0); // the stored line's disconnect was reported
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void anyRequestAnsweringExpiredLogsOutThroughHome() throws Exception {
        String phone = loggedInUser();
        server.grantMembership(phone, 5, 30);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        try {
            waitFor(() -> PrefsUtil.getInt("buy_level") == 5);
            server.expireTokens(phone);
            // Coming back to Home asks for the bind code, which now answers 401: the network layer
            // posts LogoutEvent and the home tab logs out.
            controller.pause().resume();
            waitFor(activity::isFinishing);
            assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
            assertLoggedOut(activity);
        } finally {
            controller.destroy();
        }
    }

    /** Prefs hold only what logout writes back, and the login screen opens on a new task. */
    private static void assertLoggedOut(Activity activity) {
        assertEquals("", PrefsUtil.getString("token"));
        assertEquals("", PrefsUtil.getString("mobile"));
        assertTrue(PrefsUtil.getBoolean("first_come_app"));
        assertFalse(PrefsUtil.getBoolean("is_agree_policy"));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** Reports line 1 connected from the logged-in device, as HomeFragment does. */
    private static void link() throws Exception {
        JsonObject link = new JsonObject();
        link.addProperty("lineId", 1);
        link.addProperty("deviceId", PrefsUtil.getInt("device_id"));
        assertEquals(200, post("app/userConnectLink", link, PrefsUtil.getString("token")).get("code").getAsInt());
    }

    /** Connections the server still counts for the user, asked with a new login. */
    private static int linksAfterLogin(String phone) {
        try {
            String token = login(phone, "abc12345").getAsJsonObject("data").get("token").getAsString();
            return post("app/userLinkList", new JsonObject(), token).getAsJsonObject("data").get("linkNum").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The chosen line as the line pickers store it. */
    private static ServiceProfile line() {
        ServiceProfile line = new ServiceProfile();
        line.setId(1);
        line.setLineName("线路1");
        line.setFile(server.baseUrl() + "files/lines/1.ovpn");
        return line;
    }

    /** Connects the engine stand-in to the server's VPN endpoint and lets screens bind to it. */
    private static void connectVpn() {
        Application app = RuntimeEnvironment.getApplication();
        VpnProfile profile = new VpnProfile("line");
        profile.remoteHost = "127.0.0.1";
        profile.remotePort = server.vpnPort();
        de.blinkt.openvpn.core.ProfileManager.getInstance(app).addProfile(profile);
        Intent start = new Intent(app, OpenVPNService.class).putExtra(LaunchVPN.EXTRA_KEY, profile.getUUIDString());
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class, start).create().startCommand(0, 1).get();
        waitFor(VpnStatus::isConnected);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                service.onBind(new Intent(OpenVPNService.START_SERVICE)));
    }
}
