/*
 * Drives AboutActivity with the shared server behind it. One test checks the title, the version
 * text, the agreement and policy pages it opens, and the update dialog for the server's version 2.
 * The other test publishes version 1 to get the up-to-date message, then restores version 2 in
 * finally so the first test holds in any run order.
 */
package de.blinkt.openvpn.activities;

import static de.blinkt.openvpn.activities.SetActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.blinkt.openvpn.AppTest;
import unnamed.Constants;
import unnamed.ConfirmDialog;
import unnamed.UpdateDialog;

/** The about screen: version, agreement and policy pages, update check. */
public class AboutActivityTest extends AppTest {

    @Test
    public void versionPagesAndUpdate() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity activity = controller.get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        // The version text shown is "1.0", the build version the server's version numbers are
        // compared against.
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
        click(activity.findViewById(R.id.xieyi));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("用户协议", page.getStringExtra("title"));
        // The page URLs are built on Constants.BASE_URL, which AppTest points at the server.
        assertEquals(Constants.BASE_URL + "pages/agreement.html", page.getStringExtra("url"));
        click(activity.findViewById(R.id.zhengce));
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertEquals(Constants.BASE_URL + "pages/policy.html", page.getStringExtra("url"));

        // The server offers version 2 (this build is 1); the home screen's test goes on to download and install.
        click(activity.findViewById(R.id.menu_1));
        // The update check answers on a background thread, so the test polls until the dialog
        // appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(((UpdateDialog) ShadowDialog.getLatestDialog()).message.contains("线路列表显示延迟"));
        controller.pause().stop().destroy();
    }

    @Test
    public void latestVersionSaysSo() {
        // Version 1 equals the build's own version, so the check must report the app as up to
        // date.
        server.publishVersion(1, "1.0", "当前版本", false);
        try {
            ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
            click(controller.get().findViewById(R.id.menu_1));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
            ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertEquals("已经是最新版本", dialog.message);
            // The dialog awaited as a ConfirmDialog must not be the update dialog.
            assertFalse(dialog instanceof UpdateDialog);
            controller.pause().stop().destroy();
        } finally {
            // Restores exactly the version-2 entry whose notes versionPagesAndUpdate expects.
            server.publishVersion(2, "1.1.0", "1. 线路列表显示延迟\n2. 修复已知问题", false);
        }
    }
}
