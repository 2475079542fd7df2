/*
 * Drives the launcher's register tab through Robolectric against the test server from AppTest.
 * Each test switches tabs with clickTab, fills fields with text and taps with click, then reads
 * the outcome from the latest toast, from view visibility or from a direct login request. click
 * resets the toast shadow before tapping and runs the main looper afterwards, so each toast read
 * reflects only that tap. The main test registers a new phone, follows the SMS button's countdown
 * by advancing looper time, and proves the account can log in. The other tests cover the order of
 * the form checks and codes the server refuses.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.views.CountDownButton;

/** The register tab of the launcher. */
public class RegisterTest extends AppTest {

    @Test
    public void registerOnTheRegisterTabThenBackToLogin() throws Exception {
        ActivityController<LoginActivity> controller = LoginTest.loginScreen();
        LoginActivity activity = controller.get();
        View loginView = activity.findViewById(R.id.login_view);
        View registerView = activity.findViewById(R.id.register_view);
        // Index 1 is the register tab and index 0 is login; the end of the test expects tab 0
        // after a successful registration.
        clickTab(activity, 1);
        assertEquals(View.GONE, loginView.getVisibility());
        assertEquals(View.VISIBLE, registerView.getVisibility());

        // A complete phone number fetches the picture code into its image.
        String phone = newPhone();
        ImageView image = activity.findViewById(R.id.image_code);
        text(activity, R.id.re_user, phone);
        // The picture code is fetched asynchronously once the phone field holds a complete number,
        // so the test polls for a bitmap instead of asserting at once.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // The SMS code button sends the picture code and then counts down.
        CountDownButton codeButton = activity.findViewById(R.id.btn_auth_code);
        assertEquals("获取验证码", codeButton.getText().toString());
        // server.pictureCode returns the code the test server issued for this phone, so the
        // correct answer can be entered without reading the image.
        text(activity, R.id.et_pic_code, server.pictureCode(phone));
        click(activity, R.id.btn_auth_code);
        waitFor(() -> !codeButton.isEnabled());
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingDialog.isShowing());
        // The countdown may already have ticked once, so both 60 and 59 are accepted; ten more
        // seconds of looper time bring it to 50 or 49.
        assertTrue(codeButton.getText().toString().matches("(60|59)S"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(codeButton.getText().toString().matches("(50|49)S"));

        text(activity, R.id.et_code, server.smsCode(phone));
        text(activity, R.id.re_pwd, "abc12345");
        ((CheckBox) activity.findViewById(R.id.check)).setChecked(true);
        click(activity, R.id.tv_re);
        waitFor(() -> loginView.getVisibility() == View.VISIBLE);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, registerView.getVisibility());
        assertEquals(0, ((CommonTabLayout) activity.findViewById(R.id.tablayout)).getCurrentTab());
        assertFalse(activity.loadingDialog.isShowing());
        // A direct login request with the chosen password proves the account now exists on the
        // server, checked by code 200 in the JSON reply.
        assertEquals(200, login(phone, "abc12345").get("code").getAsInt());

        // The countdown ends with the button ready again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(codeButton.isEnabled());
        assertEquals("重新获取", codeButton.getText().toString());
        controller.destroy();
    }

    @Test
    public void registerChecksStopAtTheFirstFailure() {
        ActivityController<LoginActivity> controller = LoginTest.loginScreen();
        LoginActivity activity = controller.get();
        clickTab(activity, 1);
        String phone = "13900001234";
        // Each call changes one input from a passing set, so only the next check in order fails:
        // an empty phone, then a 10-digit phone, then a digits-only password, then no consent.
        assertEquals("请输入手机号", register(activity, "", "AB12", "abc12345", "123456", true));
        assertEquals("手机号格式不正确", register(activity, "1390000123", "AB12", "abc12345", "123456", true));
        assertEquals("请输入8-16位数字字母组合密码", register(activity, phone, "AB12", "12345678", "123456", true));
        assertEquals("请同意隐私政策和用户协议后注册", register(activity, phone, "AB12", "Abc12345", "123456", false));
        // None of the four attempts got past the local checks, so the loading dialog was never
        // created.
        assertNull(activity.loadingDialog);
        controller.destroy();
    }

    @Test
    public void codesTheServerRefusesLeaveTheFormAsItIs() throws Exception {
        ActivityController<LoginActivity> controller = LoginTest.loginScreen();
        LoginActivity activity = controller.get();
        clickTab(activity, 1);
        CountDownButton codeButton = activity.findViewById(R.id.btn_auth_code);
        // The picture code is asked for before the phone, and the image only for a valid phone.
        click(activity, R.id.btn_auth_code);
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.image_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        text(activity, R.id.re_user, phone);
        // Waiting until the server has issued a picture code means the wrong guess below is judged
        // against a real code.
        waitFor(() -> server.pictureCode(phone) != null);
        text(activity, R.id.et_pic_code, "XXXX");
        click(activity, R.id.btn_auth_code);
        waitFor(() -> !activity.loadingDialog.isShowing());
        assertEquals("图片验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused picture code leaves the button enabled with its first label, so no countdown
        // started.
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());

        text(activity, R.id.et_pic_code, server.pictureCode(phone));
        text(activity, R.id.et_code, "000000"); // no SMS was sent
        text(activity, R.id.re_pwd, "abc12345");
        ((CheckBox) activity.findViewById(R.id.check)).setChecked(true);
        click(activity, R.id.tv_re);
        waitFor(() -> !activity.loadingDialog.isShowing());
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_view).getVisibility());
        // The refused SMS code created no account, and the login reply's message confirms it.
        assertEquals("该手机号未注册", login(phone, "abc12345").get("msg").getAsString());
        controller.destroy();
    }

    /**
     * Posts the phone and password to the login endpoint with no token and returns the JSON reply.
     */
    static JsonObject login(String phone, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("password", password);
        return post("app/vpnLogin", body, null);
    }

    /** Taps the tab as the user does (the tab strip is the layout's first child). */
    private static void clickTab(LoginActivity activity, int index) {
        CommonTabLayout tabs = activity.findViewById(R.id.tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        // Idling lets the tab listener swap the login and register views before the caller checks
        // their visibility.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the field text directly, so text watchers fire as for typed input; on the phone field
     * this is what starts the picture-code fetch.
     */
    static void text(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view, lets ButterKnife take the next tap. */
    static void click(android.app.Activity activity, int id) {
        // Clearing the toast shadow first makes getTextOfLatestToast return null, not a stale
        // message, when the tap shows no toast.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills all four fields and the consent box, taps the register button and returns the toast
     * that tap produced, or null if there was none.
     */
    private static String register(LoginActivity activity, String phone, String pictureCode, String password,
                                   String smsCode, boolean consent) {
        text(activity, R.id.re_user, phone);
        text(activity, R.id.et_pic_code, pictureCode);
        text(activity, R.id.re_pwd, password);
        text(activity, R.id.et_code, smsCode);
        ((CheckBox) activity.findViewById(R.id.check)).setChecked(consent);
        click(activity, R.id.tv_re);
        return ShadowToast.getTextOfLatestToast();
    }
}
