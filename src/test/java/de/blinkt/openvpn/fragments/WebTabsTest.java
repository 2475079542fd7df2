/*
 * Robolectric tests of the two web tabs of HomeActivity, reached through
 * MineFragmentTest.clickTab. The 会员 tab loads a URL built from the stored token and exposes an
 * android bridge whose payWx shows a failure toast when WeChat is missing or the arguments are
 * empty. Back presses go through the page's history before finishing. The 活动 tab's WebView stays
 * unloaded until its tab is first shown.
 */
package de.blinkt.openvpn.fragments;

import static de.blinkt.openvpn.fragments.MineFragmentTest.clickTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.activities.HomeActivity;
import unnamed.Constants;
import unnamed.PrefsUtil;

/** The 会员 tab and its payWx bridge; the 活动 tab. */
public class WebTabsTest extends AppTest {

    @Test
    public void vipTabLoadsPageAndPaymentStaysUnpaid() throws Exception {
        loggedInUser();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        clickTab(home, "会员");
        NewVipFragment vip = (NewVipFragment) home.fragments.get(1);
        WebView web = vip.agentWeb.getWebCreator().getWebView();
        ShadowWebView page = shadowOf(web);
        // The URL is the base URL with the token appended, followed by a time parameter.
        assertTrue(page.getLastLoadedUrl().startsWith(Constants.BASE_URL + PrefsUtil.getString("token") + "&time="));

        // The page's pay button calls android.payWx(json) on a WebView thread; WeChat is absent.
        NewVipFragment.AndroidInterface bridge = (NewVipFragment.AndroidInterface) page.getJavascriptInterface("android");
        // Called on its own thread and joined, as a page's script would call it off the main
        // thread. The toast is shown after the result is posted back, hence the wait.
        Thread js = new Thread(() -> bridge.payWx("{\"packageVal\":\"Sign=WXPay\",\"nonceStr\":\"x1\",\"timestamp\":\"1700000000\"}"));
        js.start();
        js.join();
        waitFor(() -> "支付失败，微信支付调用失败！".equals(ShadowToast.getTextOfLatestToast()));
        // An empty argument fails before any WeChat call and shows the empty-parameter toast.
        bridge.payWx("");
        waitFor(() -> "支付失败，参数为空".equals(ShadowToast.getTextOfLatestToast()));

        // Back goes back in the page while it has history, then leaves to the activity.
        page.setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(home.isFinishing());
        page.setCanGoBack(false);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void activityTabLoadsItsPageWhenFirstShown() throws Exception {
        loggedInUser();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ShadowWebView page = shadowOf((WebView) home.findViewById(R.id.webview));
        // Nothing is loaded at startup; the first showing of the tab loads the activity URL.
        assertNull(page.getLastLoadedUrl());
        clickTab(home, "活动");
        assertEquals(Constants.ACTIVITY_URL, page.getLastLoadedUrl());
        controller.pause().stop().destroy();
    }
}
