/*
 * Tests the line search screen, whose results come from the test server and whose picked line is
 * kept in Room, using LineScreens helpers such as loggedInUser, row, stored and started. search
 * types a word and fires the keyboard's search action, so the test follows the same path as the
 * user's Enter key. The tests cover a normal search and pick, an empty result, and the SVIP gate
 * before and after a membership grant. They also check that latency probes from an earlier search,
 * finishing late, do not touch the newer results.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.nuts.rocket.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Search lines by a word and pick one, kept in Room. */
public class SearchTest extends LineScreens {

    static void search(SearchServiceActivity activity, String word) {
        EditText keywords = activity.findViewById(R.id.et_keywords);
        keywords.setText(word);
        // onEditorAction with IME_ACTION_SEARCH calls the activity's editor listener directly, so
        // no keyboard is needed.
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchByWordAndPickAResult() throws Exception {
        loggedInUser();
        storeEarlierPick();
        ActivityController<SearchServiceActivity> controller = Robolectric.buildActivity(SearchServiceActivity.class).setup();
        SearchServiceActivity activity = controller.get();
        // The padded word still finds both rows, so surrounding spaces do not block the match.
        search(activity, " 广州 ");
        RecyclerView results = activity.findViewById(R.id.service_list);
        View free = row(results, "广州01");
        assertEquals(2, results.getChildCount());
        assertEquals("电信", text(free, R.id.provider));
        // The latency probe writes a whole number of milliseconds that may be negative, so the
        // pattern allows a minus sign.
        assertEquals(true, text(free, R.id.time).matches("-?\\d+毫秒"));
        assertEquals(View.VISIBLE, row(results, "广州02").findViewById(R.id.vip_img).getVisibility());

        free.performClick();
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("connect"));
        // The list holds only 4, so the pick replaced the earlier stored pick instead of adding to
        // it.
        assertEquals(List.of(4), stored());
        controller.destroy();
    }

    @Test
    public void searchGateAndEmptyResult() throws Exception {
        String phone = loggedInUser();
        ActivityController<SearchServiceActivity> controller = Robolectric.buildActivity(SearchServiceActivity.class).setup();
        SearchServiceActivity activity = controller.get();
        search(activity, "火星");
        // An empty result is reported only by a toast after the request completes, so the test
        // waits for it.
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

        search(activity, "深圳");
        RecyclerView results = activity.findViewById(R.id.service_list);
        row(results, "深圳01").performClick();
        assertEquals("此线路仅供SVIP会员使用，请购买SVIP会员", dialogMessage());
        // The dialog's first button opens HomeActivity with page extra 1 and stores nothing.
        tapDialogFirstButton();
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("page"));
        assertEquals(List.of(), stored());

        server.grantMembership(phone, 20, 30);
        // Once the grant is synced into the app, the same row passes the gate and the pick is
        // stored.
        syncMembership();
        row(results, "深圳01").performClick();
        started(activity, HomeActivity.class);
        assertEquals(List.of(6), stored());
        controller.destroy();
    }

    @Test
    public void probesOfAnEarlierSearchLeaveTheNewResultsAlone() throws Exception {
        loggedInUser();
        ActivityController<SearchServiceActivity> controller = Robolectric.buildActivity(SearchServiceActivity.class);
        HeldTasks probes = new HeldTasks();
        // The executor is swapped before setup, so every latency probe is held in HeldTasks and
        // the test decides when each one runs.
        controller.get().executor = probes;
        SearchServiceActivity activity = controller.setup().get();
        search(activity, "广州");
        // The first search queues two probes, one per row; the second search adds one for its
        // single row, making three.
        waitFor(() -> probes.tasks.size() == 2);
        search(activity, "深圳");
        waitFor(() -> probes.tasks.size() == 3);
        probes.tasks.get(0).run(); // the two probes of the first search finish late
        probes.tasks.get(1).run();
        // The late probes did not write into the new list: its first row is still the second
        // search's line and has no latency.
        assertEquals("深圳01", activity.profiles.get(0).getServerName() + activity.profiles.get(0).getLineName());
        assertNull(activity.profiles.get(0).getYanchi());
        probes.tasks.get(2).run();
        // Only the probe queued by the current search fills in latency.
        assertNotNull(activity.profiles.get(0).getYanchi());
        controller.destroy();
    }
}
