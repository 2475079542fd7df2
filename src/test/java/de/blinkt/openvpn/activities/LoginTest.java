/*
 * Drives LoginActivity against the test server. A correct login stores the server's session and
 * opens home, and local checks reject bad input before any request. A wrong password or an
 * unreachable server shows a toast and leaves the screen open. clickLogin fills the form, taps
 * login and returns the toast shown at once, so checks that never reach the network surface
 * through its result. Outcomes that depend on the network are awaited through loadingDialog or
 * isFinishing instead. loginScreen presets policy consent and clears toasts before each test uses
 * the form.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.AppTest;
import unnamed.Constants;
import unnamed.PrefsUtil;

/** Login. */
public class LoginTest extends AppTest {

    @Test
    public void loginStoresUserAndOpensHome() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        ActivityController<LoginActivity> controller = loginScreen();
        LoginActivity activity = controller.get();
        // The password is padded with spaces yet matches the one registered without them, so the
        // screen trims before sending.
        clickLogin(activity, phone, " abc12345 ", true);
        // Finishing marks that the async login answer has been handled, and only after that are
        // the toast and prefs checked.
        waitFor(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // loadingDialog exists because a request went out, and it must be hidden once the answer
        // is in.
        assertFalse(activity.loadingDialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // What was stored is the server's session: its token answers a call that needs a login.
        assertEquals(phone, PrefsUtil.getString("mobile"));
        // Instead of comparing against a fixed value, the stored token is proven by having the
        // server accept it on a call that needs a login.
        JsonObject check = post("checkToken/check", new JsonObject(), PrefsUtil.getString("token"));
        assertEquals(200, check.get("code").getAsInt());
        JsonObject user = check.getAsJsonObject("data");
        assertEquals(user.get("id").getAsString(), PrefsUtil.getString("user_id"));
        assertEquals(user.get("deviceId").getAsInt(), PrefsUtil.getInt("device_id"));
        // No membership was granted to this user, so the stored link type is the free one.
        assertEquals("free", PrefsUtil.getString("link_type"));
        assertTrue(PrefsUtil.getString("user_bean").contains(phone));
        controller.destroy();
    }

    @Test
    public void loginChecksStopAtTheFirstFailure() {
        ActivityController<LoginActivity> controller = loginScreen();
        LoginActivity activity = controller.get();
        // Each call fixes one more input than the one before it: a blank phone, then ten digits,
        // then eleven digits without consent, then valid input with the network down. Every result
        // is the message for the first check still failing, so the checks run in this order and
        // stop at the first failure.
        assertEquals("请输入手机号", clickLogin(activity, "  ", "abc12345", true));
        assertEquals("手机号格式不正确", clickLogin(activity, "1380000123", "abc12345", true));
        assertEquals("请同意隐私政策和用户协议后登录", clickLogin(activity, "13800001234", "abc12345", false));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network set as the active one makes the screen's connectivity check
        // fail.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("网络较差，请稍后重试", clickLogin(activity, "13800001234", "abc12345", true));
        // None of these sent a request.
        assertNull(activity.loadingDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        ActivityController<LoginActivity> controller = loginScreen();
        LoginActivity activity = controller.get();
        // The same password with one extra digit, which the server rejects.
        clickLogin(activity, phone, "abc123456", true);
        waitFor(() -> !activity.loadingDialog.isShowing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The token pref is unchanged from before the login, so a failed login stores no session.
        assertEquals("", PrefsUtil.getString("token"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void unreachableServerShowsMappedMessage() throws Exception {
        int closedPort;
        // Binding port 0 lets the OS choose a free local port; closing the socket right away
        // leaves nothing listening there, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        ActivityController<LoginActivity> controller = loginScreen();
        LoginActivity activity = controller.get();
        // BASE_URL is changed only after the screen is built and restored in finally, so later
        // tests still reach the test server even if the wait fails.
        Constants.BASE_URL = "http://127.0.0.1:" + closedPort + "/";
        try {
            clickLogin(activity, "13800001234", "abc12345", true);
            waitFor(() -> !activity.loadingDialog.isShowing());
        } finally {
            Constants.BASE_URL = server.baseUrl();
        }
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.destroy();
    }

    /** The launcher with the policy already granted. */
    static ActivityController<LoginActivity> loginScreen() {
        // Set before setup so the flag is already stored when the activity is created.
        PrefsUtil.putBoolean("is_agree_policy", true);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // Clears any toast raised during startup so it cannot be taken for a login result.
        ShadowToast.reset();
        return controller;
    }

    /** Fills the login form and taps login; returns the toast it shows at once (null if none). */
    private static String clickLogin(LoginActivity activity, String phone, String password, boolean consent) {
        // Reset first, so the result is null when the tap raises no toast.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_user)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        ((CheckBox) activity.findViewById(R.id.check)).setChecked(consent);
        activity.findViewById(R.id.tv_login).performClick();
        // The toast posted by the click handler appears only after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take the next click
        return ShadowToast.getTextOfLatestToast();
    }
}
