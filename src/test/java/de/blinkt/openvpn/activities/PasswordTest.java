/*
 * Covers the password flows and the account screen against the test server. The forgotten-password
 * path runs through LoginActivity, then ForgetPasswordActivity with the picture and SMS codes,
 * then SetPassActivity. Each later screen is built from the intent the earlier one started. The
 * change-password path runs from AcountActivity into ReSetPassActivity. Every outcome is checked
 * twice: once by the screen's toast or dialog, and once by logging in directly with
 * RegisterTest.login. submit and reset fill a form and return the latest toast. accountTexts
 * rebuilds the account screen for each membership state.
 */
package de.blinkt.openvpn.activities;

import static de.blinkt.openvpn.activities.RegisterTest.click;
import static de.blinkt.openvpn.activities.RegisterTest.login;
import static de.blinkt.openvpn.activities.RegisterTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.views.CountDownButton;
import unnamed.PrefsUtil;

/** Forgotten password, change password, the account screen. */
public class PasswordTest extends AppTest {

    @Test
    public void forgottenPasswordIsReplacedThroughSmsCode() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        ActivityController<LoginActivity> loginScreen = LoginTest.loginScreen();
        click(loginScreen.get(), R.id.forget_pwd);
        ActivityController<ForgetPasswordActivity> forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(loginScreen.get()).getNextStartedActivity()).setup();
        ForgetPasswordActivity activity = forget.get();
        ImageView image = activity.findViewById(R.id.image_code);
        text(activity, R.id.re_phone, phone);
        // The picture code loads only after a phone has been entered, so the wait holds until a
        // bitmap has replaced the placeholder.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The test server reveals the picture code it issued for this phone, and the SMS code is
        // read back the same way below.
        text(activity, R.id.et_pic_code, server.pictureCode(phone));
        click(activity, R.id.btn_auth_code);
        CountDownButton codeButton = activity.findViewById(R.id.btn_auth_code);
        // The countdown button turns disabled once the SMS request succeeds, and that is the sign
        // the answer has arrived.
        waitFor(() -> !codeButton.isEnabled());
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingDialog.isShowing());
        text(activity, R.id.et_code, server.smsCode(phone));
        click(activity, R.id.submit);
        // Submitting finishes the screen at once, without waiting for a request; the intent it
        // starts carries the phone and code on to SetPassActivity.
        assertTrue(activity.isFinishing());

        ActivityController<SetPassActivity> setPass = Robolectric.buildActivity(SetPassActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        SetPassActivity next = setPass.get();
        text(next, R.id.re_newpass, "xyz98765");
        text(next, R.id.re_pass, "xyz98765");
        click(next, R.id.submit);
        waitFor(next::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(next.loadingDialog.isShowing());
        // Logging in directly against the server confirms that the new password works and the old
        // one is now refused.
        assertEquals(200, login(phone, "xyz98765").get("code").getAsInt());
        assertEquals("密码错误", login(phone, "abc12345").get("msg").getAsString());
        loginScreen.destroy();
        forget.destroy();
        setPass.destroy();
    }

    @Test
    public void newPasswordChecksAndRefusedSmsCode() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        // The SMS code passed in is not one the server sent, so every local check can pass while
        // the server still refuses the change.
        Intent intent = new Intent().putExtra("phone", phone).putExtra("phone_code", "000000");
        ActivityController<SetPassActivity> controller = Robolectric.buildActivity(SetPassActivity.class, intent).setup();
        SetPassActivity activity = controller.get();
        assertEquals("请输入密码", submit(activity, "", ""));
        // Eight digits with no letter fail the digits-and-letters rule, even though both fields
        // match.
        assertEquals("请输入8-16位数字字母组合新密码", submit(activity, "12345678", "12345678"));
        assertEquals("密码不一致！", submit(activity, "xyz98765", "xyz98766"));
        // Still null, so none of the three local failures sent a request.
        assertNull(activity.loadingDialog);
        // A wrong SMS code: the server's message, and the screen stays.
        submit(activity, "xyz98765", "xyz98765");
        waitFor(() -> !activity.loadingDialog.isShowing());
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The refused code left the old password working.
        assertEquals(200, login(phone, "abc12345").get("code").getAsInt());
        controller.destroy();
    }

    @Test
    public void changePasswordFromTheAccountScreen() throws Exception {
        String phone = loggedInUser();
        ActivityController<AcountActivity> account = Robolectric.buildActivity(AcountActivity.class).setup();
        click(account.get(), R.id.edit_pass);
        ActivityController<ReSetPassActivity> controller = Robolectric.buildActivity(ReSetPassActivity.class,
                shadowOf(account.get()).getNextStartedActivity()).setup();
        ReSetPassActivity activity = controller.get();
        assertEquals("修改密码", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        text(activity, R.id.old_pass, "abc12345");
        // A trailing space is dropped, as the login screen drops it from what it sends.
        text(activity, R.id.re_newpass, "new12345 ");
        text(activity, R.id.re_pass, "new12345 ");
        click(activity, R.id.submit);
        // Success shows a dialog rather than a toast; the dialog field is set only on success,
        // which is why the failure test finds it null.
        waitFor(() -> activity.dialog != null && activity.dialog.isShowing());
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals("修改密码成功", ((TextView) activity.dialog.findViewById(R.id.message)).getText().toString());
        // The dialog's first button closes the screen.
        activity.dialog.findViewById(R.id.first_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(200, login(phone, "new12345").get("code").getAsInt());
        assertEquals("密码错误", login(phone, "abc12345").get("msg").getAsString());
        account.destroy();
        controller.destroy();
    }

    @Test
    public void changePasswordChecksAndWrongOldPassword() throws Exception {
        String phone = loggedInUser();
        ActivityController<ReSetPassActivity> controller = Robolectric.buildActivity(ReSetPassActivity.class).setup();
        ReSetPassActivity activity = controller.get();
        assertEquals("请输入旧密码", reset(activity, "", "new12345", "new12345"));
        assertEquals("请输入8-16位数字字母组合新密码", reset(activity, "abc12345", "abcdefgh", "abcdefgh"));
        assertEquals("密码不一致！", reset(activity, "abc12345", "new12345", "new12346"));
        assertNull(activity.loadingDialog);
        reset(activity, "abc99999", "new12345", "new12345");
        waitFor(() -> !activity.loadingDialog.isShowing());
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(activity.dialog);
        assertFalse(activity.isFinishing());
        assertEquals(200, login(phone, "abc12345").get("code").getAsInt());
        controller.destroy();
    }

    @Test
    public void accountScreenShowsTheMembershipTheServerReports() throws Exception {
        String phone = loggedInUser();
        // Two grants, level 5 for 30 days and level 20 for 90 days; home keeps the higher level,
        // while the two end dates land on the VIP and SVIP rows.
        server.grantMembership(phone, 5, 30);
        server.grantMembership(phone, 20, 90);
        // Home's token check stores what the server reports about the account.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Level 20 appears in prefs only after home's token check has stored the server's answer,
        // so it marks that the check is done.
        waitFor(() -> PrefsUtil.getInt("buy_level") == 20);
        home.destroy();
        // The expected dates come from today's date in ISO form, plus the days of each grant.
        String vipEnd = java.time.LocalDate.now().plusDays(30).toString();
        String svipEnd = java.time.LocalDate.now().plusDays(90).toString();
        assertArrayEquals(new String[] {"SVIP", vipEnd, svipEnd}, accountTexts(View.VISIBLE));

        // The other levels, as stored: VIP only, and none.
        PrefsUtil.putInt("buy_level", 5);
        assertArrayEquals(new String[] {"VIP", vipEnd, "未开通"}, accountTexts(View.GONE));
        PrefsUtil.putInt("buy_level", 0);
        assertArrayEquals(new String[] {"暂未开通会员", "未开通", "未开通"}, accountTexts(View.GONE));
        PrefsUtil.putInt("buy_level", 20);
        // Clearing END_TIME turns the VIP date into the placeholder, so that date is read from
        // END_TIME alone.
        PrefsUtil.putString("END_TIME", "");
        assertArrayEquals(new String[] {"SVIP", "未开通", svipEnd}, accountTexts(View.VISIBLE));
    }

    /** Opens the account screen: its title, and the level and dates it shows, with the SVIP row's visibility checked. */
    private static String[] accountTexts(int svipRow) {
        // A fresh activity for each call makes it read the current prefs, and it is destroyed
        // before returning.
        ActivityController<AcountActivity> controller = Robolectric.buildActivity(AcountActivity.class).setup();
        Activity activity = controller.get();
        assertEquals("账号与安全", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        assertEquals(svipRow, activity.findViewById(R.id.container_svip).getVisibility());
        String[] texts = {
                ((TextView) activity.findViewById(R.id.vip_name)).getText().toString(),
                ((TextView) activity.findViewById(R.id.vip_date)).getText().toString(),
                ((TextView) activity.findViewById(R.id.svip_date)).getText().toString()};
        controller.destroy();
        return texts;
    }

    /**
     * Unlike clickLogin, this does not reset ShadowToast, so a tap that raises no toast returns
     * the previous one. The tests rely on the result only for local checks, which toast at once.
     */
    private static String submit(SetPassActivity activity, String password, String confirm) {
        text(activity, R.id.re_newpass, password);
        text(activity, R.id.re_pass, confirm);
        click(activity, R.id.submit);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Same as submit, with the old password filled first; the same rule about the previous toast
     * applies.
     */
    private static String reset(ReSetPassActivity activity, String old, String password, String confirm) {
        text(activity, R.id.old_pass, old);
        text(activity, R.id.re_newpass, password);
        text(activity, R.id.re_pass, confirm);
        click(activity, R.id.submit);
        return ShadowToast.getTextOfLatestToast();
    }
}
