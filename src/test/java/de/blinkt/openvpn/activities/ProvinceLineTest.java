/*
 * Tests ProvinceLineActivity, the main line picker. It checks province rows with their counts and
 * SVIP marks, and that a tap stores the usable line and opens home. It covers the gate dialogs for
 * VIP-only, SVIP-only and empty provinces, and the recent-lines list with its latency results,
 * retest cooldown and server-backed stars. It also checks the search, vote and area entries. Setup
 * connects lines through the server so the recent list has content, and syncMembership carries
 * grants into prefs. HeldTasks replaces the screen's executor when a test must control when
 * latency checks finish.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsUtil;

/** The line picker: recent lines, provinces, favourites, search and vote entries, the membership gate; a picked line is kept in Room. */
public class ProvinceLineTest extends LineScreens {

    @Test
    public void provinceTapStoresItsUsableLineAndOpensHome() throws Exception {
        loggedInUser();
        storeEarlierPick();
        ActivityController<ProvinceLineActivity> controller = Robolectric.buildActivity(ProvinceLineActivity.class).setup();
        ProvinceLineActivity activity = controller.get();
        RecyclerView provinces = activity.findViewById(R.id.area_list);
        View beijing = row(provinces, "北京");
        assertEquals("（2）", text(beijing, R.id.provider));
        assertEquals("京", text(beijing, R.id.province));
        // Five provinces are attached, and 北京's bracketed count shows its two lines.
        assertEquals(5, provinces.getChildCount());
        assertEquals(View.GONE, beijing.findViewById(R.id.iv_svip).getVisibility());
        assertEquals(View.VISIBLE, row(provinces, "上海").findViewById(R.id.iv_svip).getVisibility()); // SVIP lines only
        beijing.performClick();
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("connect"));
        // Only id 1 is stored, so the earlier pick was replaced and the free line chosen over the
        // other.
        assertEquals(List.of(1), stored()); // 北京01, the free one of the two
        controller.destroy();
    }

    @Test
    public void provinceLinesAreGatedByMembership() throws Exception {
        String phone = loggedInUser();
        ActivityController<ProvinceLineActivity> controller = Robolectric.buildActivity(ProvinceLineActivity.class).setup();
        ProvinceLineActivity activity = controller.get();
        RecyclerView provinces = activity.findViewById(R.id.area_list);
        row(provinces, "四川").performClick(); // only a VIP line
        assertEquals("此线路仅供付费会员使用，请购买会员资格", dialogMessage());
        tapDialogFirstButton();
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("page"));
        row(provinces, "上海").performClick(); // only an SVIP line
        assertEquals("此线路仅供SVIP会员使用，请购买SVIP会员", dialogMessage());
        row(provinces, "西藏").performClick(); // no line
        assertEquals("暂无可用节点，敬请期待", dialogMessage());
        assertEquals(List.of(), stored());
        // peek is used so the check consumes nothing; none of the three gated taps started a
        // screen.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);

        server.grantTrial(phone, 3_600_000);
        syncMembership();
        row(provinces, "上海").performClick();
        started(activity, HomeActivity.class);
        assertEquals(List.of(3), stored());
        controller.destroy();
    }

    @Test
    public void recentLinesShowLatencyAndStarsFollowTheServer() throws Exception {
        String phone = loggedInUser();
        server.grantTrial(phone, 3_600_000);
        syncMembership();
        String token = PrefsUtil.getString("token");
        for (int id = 1; id <= 6; id++) {
            JsonObject link = new JsonObject();
            link.addProperty("lineId", id);
            post("app/userConnectLink", link, token);
        }
        ActivityController<ProvinceLineActivity> controller = Robolectric.buildActivity(ProvinceLineActivity.class).setup();
        ProvinceLineActivity activity = controller.get();
        RecyclerView recent = activity.findViewById(R.id.last_list);
        row(recent, "深圳01");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_view).getVisibility());
        assertEquals("(5)", text(activity.findViewById(R.id.last_view), R.id.last_count));
        assertEquals(5, recent.getChildCount()); // the sixth, 北京01, is left out
        // The time column fills in asynchronously with a number of milliseconds, and the pattern
        // allows a minus sign.
        waitFor(() -> text(row(recent, "深圳01"), R.id.time).matches("-?\\d+毫秒"));

        activity.findViewById(R.id.refresh_last).performClick();
        // The first refresh starts a 60-second cooldown, and a second tap reports the seconds
        // still left in it.
        assertEquals("测速中60秒后可重测...", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        activity.findViewById(R.id.refresh_last).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().matches("\\d+秒后可重测\\.\\.\\."));

        row(recent, "深圳01").findViewById(R.id.img_p).performClick();
        waitFor(() -> starred(row(recent, "深圳01")));
        assertEquals(List.of(6), favouritesOnServer(token));

        // The favourites tab lists starred lines in their own list, and a tap there connects just
        // as a recent row does.
        activity.findViewById(R.id.line_fav).performClick();
        RecyclerView favourites = activity.findViewById(R.id.fav_area_list);
        View favourite = row(favourites, "深圳01");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_fav_container).getVisibility());
        assertTrue(starred(favourite));
        favourite.performClick();
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("connect"));
        assertEquals(List.of(6), stored());
        favourite.findViewById(R.id.img_p).performClick();
        // Unstarring in favourites also clears the star on the recent row once the all tab is
        // shown again.
        waitFor(() -> !starred(row(favourites, "深圳01")));
        assertEquals(List.of(), favouritesOnServer(token));
        activity.findViewById(R.id.line_all).performClick();
        waitFor(() -> !starred(row(recent, "深圳01")));

        row(recent, "广州02").performClick();
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("connect"));
        assertEquals(List.of(5), stored());

        // A request that fails leaves the star as it was.
        server.expireTokens(phone);
        View guangzhou = row(recent, "广州02");
        guangzhou.findViewById(R.id.img_p).performClick();
        waitFor(() -> guangzhou.findViewById(R.id.pb_favourite).getVisibility() == View.GONE);
        assertFalse(starred(guangzhou));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void latencyStaysWithItsLineWhenAnotherIsTappedFirst() throws Exception {
        String phone = loggedInUser();
        server.grantTrial(phone, 3_600_000);
        syncMembership();
        for (int id : new int[] {1, 4}) {
            JsonObject link = new JsonObject();
            link.addProperty("lineId", id);
            post("app/userConnectLink", link, PrefsUtil.getString("token"));
        }
        // Not set up yet, so the executor can be swapped before the activity starts and queues its
        // latency checks.
        ActivityController<ProvinceLineActivity> controller = Robolectric.buildActivity(ProvinceLineActivity.class);
        HeldTasks latencyTests = new HeldTasks();
        controller.get().executor = latencyTests;
        ProvinceLineActivity activity = controller.setup().get();
        RecyclerView recent = activity.findViewById(R.id.last_list);
        // Connecting 北京01 moves it to the top, into the position 广州01 held when its check was
        // queued.
        row(recent, "北京01").performClick(); // moves to the top while the tests still wait
        started(activity, HomeActivity.class);
        latencyTests.tasks.get(0).run(); // the test queued for 广州01, first before the tap
        waitFor(() -> true);
        // The result lands on 广州01's row, not on the row now in its old position, so results
        // follow the line rather than the list position.
        assertTrue(text(row(recent, "广州01"), R.id.time).matches("-?\\d+毫秒"));
        assertFalse(text(row(recent, "北京01"), R.id.time).endsWith("毫秒"));
        controller.destroy();
    }

    @Test
    public void entriesOpenSearchVotePageAndAreaLines() throws Exception {
        loggedInUser();
        ActivityController<ProvinceLineActivity> controller = Robolectric.buildActivity(ProvinceLineActivity.class).setup();
        ProvinceLineActivity activity = controller.get();
        activity.findViewById(R.id.search_linear).performClick();
        started(activity, SearchServiceActivity.class);

        activity.findViewById(R.id.tv_more_area).performClick();
        String url = started(activity, BaseWebViewActivity.class).getStringExtra("url");
        // The vote page URL is built from the server base and ends with the stored token.
        assertTrue(url, url.startsWith(server.baseUrl() + "pages/vote.html") && url.endsWith(PrefsUtil.getString("token")));

        RecyclerView provinces = activity.findViewById(R.id.area_list);
        row(provinces, "北京").findViewById(R.id.more).performClick();
        assertEquals("110000", started(activity, AreaLineActivity.class).getStringExtra("code"));
        // A province with no lines answers its more button with the gate dialog instead of opening
        // a line list.
        row(provinces, "西藏").findViewById(R.id.more).performClick();
        assertEquals("暂无可用节点，敬请期待", dialogMessage());
        controller.destroy();
    }

    static boolean starred(View row) {
        ImageView star = row.findViewById(R.id.img_p);
        // A row counts as starred only when its image was created from ic_star_full.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.ic_star_full;
    }

    /**
     * Returns the ids in the order the server lists them.
     */
    static List<Integer> favouritesOnServer(String token) throws Exception {
        JsonArray lines = post("app/userCollectLineList", new JsonObject(), token).getAsJsonArray("data");
        List<Integer> ids = new java.util.ArrayList<>();
        lines.forEach(line -> ids.add(line.getAsJsonObject().get("id").getAsInt()));
        return ids;
    }
}
