/*
 * Tests ProvinceAreaActivity, the area list reached through a province's more button. openAreasOf
 * walks the real path from the province list and captures the intent, then discards that screen.
 * Tapping an area stores its usable line through Room and opens home to connect. More opens that
 * area's line list, and a line the user cannot use raises the membership gate. LineScreens
 * supplies row lookup, started, the dialog helpers and stored.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nuts.rocket.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The areas of a province, opened from the province list; a picked line is kept in Room. */
public class ProvinceAreaTest extends LineScreens {

    /** Opens the areas of province through its "more" button in ProvinceLineActivity. */
    static ActivityController<ProvinceAreaActivity> openAreasOf(String province) {
        // Built without an intent, the province list loads its provinces, and it is destroyed as
        // soon as the area intent has been taken, because only that intent is needed.
        ActivityController<ProvinceLineActivity> lines = Robolectric.buildActivity(ProvinceLineActivity.class).setup();
        row(lines.get().findViewById(R.id.area_list), province).findViewById(R.id.more).performClick();
        Intent intent = started(lines.get(), ProvinceAreaActivity.class);
        lines.destroy();
        return Robolectric.buildActivity(ProvinceAreaActivity.class, intent).setup();
    }

    @Test
    public void areaTapStoresItsLineAndMoreOpensItsLines() throws Exception {
        loggedInUser();
        storeEarlierPick();
        ActivityController<ProvinceAreaActivity> controller = openAreasOf("广东");
        ProvinceAreaActivity activity = controller.get();
        RecyclerView areas = activity.findViewById(R.id.area_list);
        View guangzhou = row(areas, "广州");
        // The bracketed count is the number of lines in the area: two for 广州 (广州01 and 广州02) and
        // one for 深圳.
        assertEquals("（2）", text(guangzhou, R.id.provider));
        assertEquals("穗", text(guangzhou, R.id.province));
        assertEquals("（1）", text(row(areas, "深圳"), R.id.provider));
        // Two rows are attached, so 广东 lists exactly these two areas.
        assertEquals(2, areas.getChildCount());

        row(areas, "深圳").findViewById(R.id.more).performClick();
        // More passes the tapped area's code to AreaLineActivity.
        assertEquals("440300", started(activity, AreaLineActivity.class).getStringExtra("code"));

        guangzhou.performClick();
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("connect"));
        // Only id 4 remains, so the free line 广州01 replaced the earlier pick 99 and was chosen
        // over the VIP 广州02.
        assertEquals(List.of(4), stored()); // 广州01, the free one
        controller.destroy();
    }

    @Test
    public void areaLinesAreGatedByMembership() throws Exception {
        String phone = loggedInUser();
        ActivityController<ProvinceAreaActivity> controller = openAreasOf("四川");
        ProvinceAreaActivity activity = controller.get();
        RecyclerView areas = activity.findViewById(R.id.area_list);
        row(areas, "成都").performClick(); // a VIP line only
        assertEquals("此线路仅供付费会员使用，请购买会员资格", dialogMessage());
        tapDialogFirstButton();
        // The gate dialog's first button sends the user to home with a page extra rather than
        // connecting.
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("page"));

        // An area without lines answers an empty list: nothing happens.
        row(areas, "绵阳").performClick();
        // With no line to store and no screen to start, the loading spinner hiding is the only
        // sign the answer was handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading spinner, once the answer is in
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(), stored());

        // After the grant is synced into prefs, the same area passes the gate and stores its VIP
        // line, 7.
        server.grantMembership(phone, 1, 30);
        syncMembership();
        row(areas, "成都").performClick();
        started(activity, HomeActivity.class);
        assertEquals(List.of(7), stored());
        controller.destroy();
    }
}
