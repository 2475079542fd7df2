/*
 * Tests AreaLineActivity for one area code with rows found through LineScreens helpers. A
 * non-member sees the VIP badge and no latency on paid lines and is refused them. A member at
 * level 1 is refused SVIP lines, and that dialog's first button opens HomeActivity on page 1. A
 * free or allowed pick opens HomeActivity with the line id as "connect", and Room ends up holding
 * that one line.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.blinkt.openvpn.model.ServiceProfile;
import unnamed.PrefsUtil;
import unnamed.ProfileManager;

/** The lines of an area; a picked line is kept in Room. */
public class AreaLineTest extends LineScreens {

    /**
     * setup runs the activity through create, start and resume, so its list request is already
     * under way on return.
     */
    static ActivityController<AreaLineActivity> openLinesOf(String code) {
        Intent intent = new Intent().putExtra("code", code);
        return Robolectric.buildActivity(AreaLineActivity.class, intent).setup();
    }

    @Test
    public void pickingAFreeLineStoresItAndOpensHome() throws Exception {
        loggedInUser();
        storeEarlierPick();
        ActivityController<AreaLineActivity> controller = openLinesOf("110000");
        AreaLineActivity activity = controller.get();
        RecyclerView lines = activity.findViewById(R.id.area_list);
        View vip = row(lines, "北京02");
        assertEquals("联通", text(vip, R.id.provider));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_img).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.time).getVisibility());
        // Latency is measured in the background. The pattern accepts text such as "35毫秒" and also
        // a negative count.
        waitFor(() -> text(row(lines, "北京01"), R.id.time).matches("-?\\d+毫秒"));
        assertEquals(View.VISIBLE, row(lines, "北京01").findViewById(R.id.free).getVisibility());

        row(lines, "北京02").performClick();
        assertEquals("此线路仅供付费会员使用，请购买会员资格", dialogMessage());
        row(lines, "北京01").performClick();
        // The extra carries the line id as text: 北京01 has id 1.
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("connect"));
        assertEquals(List.of(1), stored());
        // The stored row is the line as the server lists it (HomeFragment connects from it).
        JsonObject code = new JsonObject();
        code.addProperty("code", "110000");
        // Asks the server for the same area with the user's token. The first entry is the line
        // just picked, as the name check below confirms.
        JsonObject listed = post("app/queryServiceListByCode", code, PrefsUtil.getString("token"))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        ServiceProfile kept = ProfileManager.getInstance().getDao().getAll().get(0);
        assertEquals(listed.get("file").getAsString(), kept.getFile());
        assertEquals(listed.get("token").getAsString(), kept.getToken());
        assertEquals(listed.get("uuid").getAsString(), kept.getUuid());
        // The stored row splits the name: server name plus line name gives "北京01".
        assertEquals("北京01", kept.getServerName() + kept.getLineName());
        controller.destroy();
    }

    @Test
    public void vipMemberGetsVipLinesButNotSvipOnes() throws Exception {
        // Level 1 for 30 days; syncMembership lets the app learn the membership before the screen
        // opens.
        server.grantMembership(loggedInUser(), 1, 30);
        syncMembership();
        ActivityController<AreaLineActivity> controller = openLinesOf("440000");
        AreaLineActivity activity = controller.get();
        RecyclerView lines = activity.findViewById(R.id.area_list);
        // A member sees the latency of every line, paid ones too.
        waitFor(() -> text(row(lines, "深圳01"), R.id.time).matches("-?\\d+毫秒"));
        assertEquals(View.GONE, row(lines, "深圳01").findViewById(R.id.iv_svip).getVisibility());

        row(lines, "深圳01").performClick();
        assertEquals("此线路仅供SVIP会员使用，请购买SVIP会员", dialogMessage());
        tapDialogFirstButton();
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("page"));
        row(lines, "广州02").performClick();
        assertEquals("1", started(activity, HomeActivity.class).getStringExtra("connect"));
        // 广州02 has id 5; the refused SVIP click stored nothing.
        assertEquals(List.of(5), stored());
        controller.destroy();
    }
}
