/*
 * Tests BuyRecordsActivity against purchase records the server keeps. Two memberships are granted,
 * the list fills asynchronously with two rows, the empty view stays hidden, and the later grant
 * comes first.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.blinkt.openvpn.AppTest;

/** The purchase records the server keeps for the user, newest first. */
public class BuyRecordsActivityTest extends AppTest {

    @Test
    public void listsRecordsFromServer() throws Exception {
        String phone = loggedInUser();
        server.grantMembership(phone, 1, 30);
        // Granted second, so it is the newest record and the first row: level 20 for 360 shows as
        // "SVIP年卡", level 1 for 30 as "VIP月卡".
        server.grantMembership(phone, 20, 360);
        ActivityController<BuyRecordsActivity> controller = Robolectric.buildActivity(BuyRecordsActivity.class).setup();
        BuyRecordsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.area_list);
        // The records come from a background request, so the test polls for both rows.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("购买记录", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        View first = list.getChildAt(0);
        assertEquals("SVIP年卡", text(first, R.id.name));
        assertEquals("￥0.0", text(first, R.id.money));
        // The first record shows 5 simultaneous connections.
        assertEquals("同时连接数（5）", text(first, R.id.count));
        assertEquals("VIP月卡", text(list.getChildAt(1), R.id.name));
        controller.pause().stop().destroy();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
