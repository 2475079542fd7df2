/*
 * Robolectric tests of what the home fragment shows: the chosen line and its province, measured
 * latency and its colour, the remaining membership days, and trial countdown. They also cover
 * notices, both as a marquee and as a dialog that records read ids, a line the server assigns per
 * channel, and the net-lock switch. Each test prepares server and pref state before startHome and
 * reads the fragment's views through the HomeTest helpers.
 */
package de.blinkt.openvpn.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.next.easynavigation.view.EasyNavigationBar;
import com.nuts.rocket.R;

import java.util.List;

import org.junit.Test;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.activities.BaseWebViewActivity;
import de.blinkt.openvpn.core.ProfileManager;
import unnamed.BusManager;
import unnamed.CommonUtils;
import unnamed.PrefsUtil;

/** What the home screen tells: line, latency, notices, membership time, net lock. */
public class HomeInfoTest extends HomeTest {

    @Test
    public void homeShowsLineLatencyAndMemberDays() throws Exception {
        String phone = loggedInUser();
        server.grantMembership(phone, 1, 10);
        // Two grants, of 10 and 30 days; the screen shows 30天, which is neither the first grant
        // nor the sum of 40.
        server.grantMembership(phone, 20, 30);
        chooseLine();
        startHome();
        // chooseLine stored the first Beijing line, so the labels show that line's name and its
        // province character.
        assertEquals("北京01", text(R.id.provice_line));
        assertEquals("京", text(R.id.province));
        waitFor(() -> text(R.id.yanchi_tv).endsWith("毫秒") && text(R.id.last_time).equals("30天"));
        TextView latency = view(R.id.yanchi_tv);
        // Latency is measured against the local test server and stays under 500, which shows in
        // green.
        assertTrue(latency.getText().toString(), Integer.parseInt(text(R.id.yanchi_tv).replace("毫秒", "")) < 500);
        assertEquals(Color.parseColor("#2EAF50"), latency.getCurrentTextColor());
        // A handler message whose arg1 is 500 sets the text to 500毫秒 and switches to the orange
        // colour, so 500 already falls outside the green band.
        Message slow = Message.obtain();
        slow.arg1 = 500;
        fragment.handler.sendMessage(slow);
        waitFor(() -> text(R.id.yanchi_tv).equals("500毫秒"));
        assertEquals(Color.parseColor("#F5A623"), latency.getCurrentTextColor());
    }

    @Test
    public void noticesShowInMarqueeAndEmergentDialog() throws Exception {
        loggedInUser();
        server.postNotice(false, "公告", "新增线路");
        // postNotice takes the emergent flag, title and body, and returns the notice id that the
        // read list and the page URL use.
        int emergent = server.postNotice(true, "紧急通知", "今晚维护");
        startHome();
        waitFor(() -> dialogSaying("今晚维护") != null);
        // The non-emergent notice goes to the marquee as title, full-width colon, body.
        assertEquals("公告：新增线路", text(R.id.tv_advertisement));
        assertEquals(View.VISIBLE, view(R.id.container_ad).getVisibility());
        // The second button closes the dialog without recording the id, so the same notice shows
        // again on the next start after destroy.
        dialogSaying("今晚维护").findViewById(R.id.second_button).performClick();
        assertFalse(PrefsUtil.getList("readMessagesIds", Integer.class).contains(emergent));
        controller.destroy();

        startHome();
        waitFor(() -> dialogSaying("今晚维护") != null);
        // The first button records the id as read and opens the notice page. That page's URL
        // carries the id followed by the token.
        dialogSaying("今晚维护").findViewById(R.id.first_button).performClick();
        assertEquals(List.of(emergent), PrefsUtil.getList("readMessagesIds", Integer.class));
        Intent page = nextActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("id=" + emergent + "&token="));
    }

    @Test
    public void serverChosenLineReplacesPicker() throws Exception {
        // A one-hour trial, in milliseconds, with no chosen line stored.
        server.grantTrial(loggedInUser(), 3_600_000);
        startHome();
        // There is no view state to poll for here, so every request is finished and the main
        // looper drained before asserting that the picker is still shown.
        finishRequests();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.go_line).getVisibility());
        assertEquals("请选择线路", text(R.id.provice_line));
        controller.destroy();

        // The server keys the assigned line by the app's channel metadata. The finally block sets
        // it back to 0, so later tests see no assigned line.
        String channel = CommonUtils.getMetaData(app, "UMENG_CHANNEL_VALUE");
        server.setChannelLine(channel, 4);
        try {
            startHome();
            waitFor(() -> view(R.id.go_line).getVisibility() == View.GONE);
            view(R.id.startOrstop).performClick();
            Intent launch = nextActivity();
            assertEquals("4.ovpn", ProfileManager.get(app, launch.getStringExtra(LaunchVPN.EXTRA_KEY)).profileName);
        } finally {
            server.setChannelLine(channel, 0);
        }
    }

    @Test
    public void trialCountdownThenTrialEndOffersPurchase() throws Exception {
        String phone = loggedInUser();
        server.grantTrial(phone, 3_600_000);
        startHome();
        // With one hour of trial left, the countdown reads 00:59 and some seconds during the first
        // minute.
        waitFor(() -> text(R.id.last_time).matches("00:59:\\d\\d"));
        assertEquals("会员体验时间：", text(R.id.remain_time));

        // Moving the free end time into the past and posting the timer's string event makes the
        // screen treat the trial as over: it shows the paid label with 0天 and opens the purchase
        // dialog.
        PrefsUtil.putLong("FREE_END_TIME", System.currentTimeMillis() - 1);
        BusManager.getInstance().post("freeHoursTimeUp");
        waitFor(() -> dialogSaying("免费体验时间已到") != null);
        assertEquals("剩余使用时间：", text(R.id.remain_time));
        assertEquals("0天", text(R.id.last_time));
        dialogSaying("免费体验时间已到").findViewById(R.id.first_button).performClick();
        ViewPager pager = ((EasyNavigationBar) home.findViewById(R.id.navigationBar)).getViewPager();
        // The dialog's first button takes the user to tab 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void netLockDialogsSetTheSwitch() throws Exception {
        loggedInUser();
        startHome();
        // Each tap asks for confirmation first. Only the first button of that dialog flips the
        // stored switch and the icon, in both directions.
        view(R.id.net_lock).performClick();
        dialogSaying("网络锁功能开启后").findViewById(R.id.first_button).performClick();
        assertTrue(PrefsUtil.getBoolean("network_status"));
        assertEquals(R.mipmap.icon_switch_open, shadowOf(((ImageView) view(R.id.net_lock)).getDrawable()).getCreatedFromResId());
        view(R.id.net_lock).performClick();
        dialogSaying("若关闭网络锁功能").findViewById(R.id.first_button).performClick();
        assertFalse(PrefsUtil.getBoolean("network_status"));
        assertEquals(R.mipmap.icon_switch_close, shadowOf(((ImageView) view(R.id.net_lock)).getDrawable()).getCreatedFromResId());
    }
}
