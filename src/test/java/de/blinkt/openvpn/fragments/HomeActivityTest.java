/*
 * Robolectric tests of the home activity, using the HomeTest helpers: each test sets up a
 * logged-in user and their state on the test server, then calls startHome, and checks what the
 * screen does with it. The checks cover the account fields stored in prefs after the token check,
 * tab switches driven by a bus event or by a new intent, and back presses that walk the shown
 * tab's page history before finishing. They also cover the update and download dialogs that appear
 * when the server publishes a higher version code.
 */
package de.blinkt.openvpn.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.next.easynavigation.view.EasyNavigationBar;
import com.nuts.rocket.R;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;

import unnamed.BusManager;
import unnamed.BuyNowEvent;
import unnamed.PrefsUtil;

/** The home shell. */
public class HomeActivityTest extends HomeTest {

    @After
    public void restoreVersion() {
        // Runs after every test because two tests publish version 100. Putting back version code 2
        // as a non-forced release keeps later tests from meeting an update dialog they don't
        // expect.
        server.publishVersion(2, "1.1.0", "1. 线路列表显示延迟\n2. 修复已知问题", false);
    }

    @Test
    public void homeStoresAccountAndSwitchesTabs() throws Exception {
        String inviter = newPhone();
        register(inviter, "abc12345");
        String phone = loggedInUser();
        JsonObject bind = new JsonObject();
        bind.addProperty("code", server.inviteCode(inviter));
        post("app/userBindInviteCode", bind, PrefsUtil.getString("token"));
        // Grants level 20 for 30 days, which is why the level asserts read 20 and the stored end
        // date is today plus 30.
        server.grantMembership(phone, 20, 30);
        startHome();
        assertEquals(20, memberInfo.getBuyLevel());
        assertEquals(20, PrefsUtil.getInt("buy_level"));
        assertEquals(LocalDate.now().plusDays(30).toString(), PrefsUtil.getString("SVIP_END_TIME"));
        assertEquals(server.inviteCode(inviter), PrefsUtil.getString("band_code"));
        // The device address is filled in after startHome returns, so the test polls for it; the
        // local test server answers with the loopback address.
        waitFor(() -> !PrefsUtil.getString("device_ip").isEmpty());
        assertEquals("127.0.0.1", PrefsUtil.getString("device_ip"));
        assertEquals("本机网络", PrefsUtil.getString("device_area"));

        ViewPager pager = ((EasyNavigationBar) home.findViewById(R.id.navigationBar)).getViewPager();
        // Four tabs; in these tests position 1 is the 会员 page and position 2 holds the
        // ActivityFragment read further down.
        assertEquals(4, pager.getAdapter().getCount());
        BuyNowEvent buy = new BuyNowEvent();
        buy.setPosition(1);
        BusManager.getInstance().post(buy);
        // The bus event moves the pager at once, so this assert needs no wait.
        assertEquals(1, pager.getCurrentItem());
        // the screens open the running home screen again (singleTask), which gets the extra in onNewIntent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.getPackageManager().getActivityInfo(home.getComponentName(), 0).launchMode);
        // The page index arrives as a string extra; the switch is checked by polling because it
        // may be posted rather than done inline.
        controller.newIntent(new Intent().putExtra("page", "2"));
        waitFor(() -> pager.getCurrentItem() == 2);

        // back goes through the shown tab's page history first
        WebView page = ((ActivityFragment) home.fragments.get(2)).requireView().findViewById(R.id.webview);
        // Two pushed entries give the WebView exactly one step back. The first back press uses it
        // up, leaving canGoBack false, and the second press finishes the activity.
        shadowOf(page).pushEntryToHistory(server.baseUrl() + "pages/activity.html");
        shadowOf(page).pushEntryToHistory(server.baseUrl() + "pages/activity.html?id=1");
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertFalse(page.canGoBack());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        loggedInUser();
        server.publishVersion(100, "9.0.0", "新版本说明", false);
        startHome();
        // The version check answers asynchronously, so the dialog may not exist yet when startHome
        // returns.
        waitFor(() -> home.updateDialog != null && home.updateDialog.isShowing());
        // A non-forced update keeps its second button visible, so the user can dismiss it; the
        // forced test expects GONE here.
        assertEquals(View.VISIBLE, home.updateDialog.findViewById(R.id.second_button).getVisibility());
        home.updateDialog.findViewById(R.id.first_button).performClick();
        assertTrue(home.downloadDialog.isShowing());
        // The install intent comes only after the download ends, which is why the progress bar can
        // be asserted at 100 afterwards.
        Intent install = nextActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(100, ((ProgressBar) home.downloadDialog.findViewById(R.id.progress)).getProgress());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        loggedInUser();
        server.publishVersion(100, "9.0.0", "必须更新", true);
        startHome();
        waitFor(() -> home.updateDialog != null);
        // With the forced flag set, the dismiss button is hidden and even a back press leaves the
        // dialog showing.
        assertEquals(View.GONE, home.updateDialog.findViewById(R.id.second_button).getVisibility());
        home.updateDialog.onBackPressed();
        assertTrue(home.updateDialog.isShowing());
    }
}
