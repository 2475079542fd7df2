/*
 * Tests BaseWebViewActivity: launch builds an intent whose title and URL the screen shows and
 * loads. Back steps through page history while the web view can go back and finishes the screen
 * once it cannot. The web client keeps QQ customer-service links from the web view but lets
 * ordinary pages load. An intent with no URL makes the screen finish at once.
 */
package de.blinkt.openvpn.activities;

import static de.blinkt.openvpn.activities.SetActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;


import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import de.blinkt.openvpn.AppTest;
import unnamed.Constants;

/** A web page under a title bar. */
public class BaseWebViewActivityTest extends AppTest {

    @Test
    public void showsTitleLoadsUrlAndGoesBack() {
        // A plain Activity serves as caller so the intent that launch starts can be captured and
        // replayed.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebViewActivity.launch(caller, "用户帮助", Constants.HELP_URL);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<BaseWebViewActivity> controller = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup();
        BaseWebViewActivity activity = controller.get();
        assertEquals("用户帮助", activity.binding.topBar.topTitle.getText().toString());
        WebView web = activity.agentWeb.getWebCreator().getWebView();
        ShadowWebView page = shadowOf(web);
        assertEquals(Constants.HELP_URL, page.getLastLoadedUrl());

        // With page history, back goes back a page; without, it closes the screen.
        page.setCanGoBack(true);
        click(activity.binding.topBar.backView);
        activity.onBackPressed();
        assertEquals(2, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page.setCanGoBack(false);
        click(activity.binding.topBar.backView);
        // Without history the same back view finishes the screen.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void qqLinksOpenCustomerServiceAndNoUrlCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("title", "帮助").putExtra("url", Constants.HELP_URL);
        ActivityController<BaseWebViewActivity> controller = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup();
        BaseWebViewActivity activity = controller.get();
        WebView web = activity.agentWeb.getWebCreator().getWebView();
        // True means the app handles the wpa.qq.com link itself. False for the agreement URL means
        // it loads in the web view.
        assertTrue(activity.webViewClient.shouldOverrideUrlLoading(web, request("http://wpa.qq.com/msgrd?v=3&uin=1")));
        assertFalse(activity.webViewClient.shouldOverrideUrlLoading(web, request(Constants.USER_AGREEMENT_URL)));
        controller.pause().stop().destroy();

        // Built with no extras: no URL, so the activity finishes during setup.
        controller = Robolectric.buildActivity(BaseWebViewActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    /**
     * Minimal WebResourceRequest for a main-frame GET with a user gesture. Only the URL varies
     * between calls.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
