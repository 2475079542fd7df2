/*
 * Drives the whole pick-and-connect path from the home screen against the test server. A VIP grant
 * is made first, then home's go_line button leads through the province, area and line lists, each
 * screen built by Robolectric from the intent the previous one started. The line screen's home
 * intent is fed back into the running home controller. The test then checks that the launch intent
 * names the picked line's profile and that, once the engine has run, the server records that same
 * line as used. The three picker controllers stay alive until the end because their activities are
 * read up to the last step.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.fragments.HomeTest;
import unnamed.PrefsUtil;

/** From the home screen: a member opens the line pickers, picks a VIP line, and start connects it. */
public class LinePickersFromHomeTest extends HomeTest {

    @Test
    public void memberPicksAVipLineFromHomeAndConnectsIt() throws Exception {
        // Without this grant, tapping the VIP line 广州02 would raise the membership gate instead of
        // starting home.
        server.grantMembership(loggedInUser(), 1, 30);
        startHome();
        finishRequests();
        waitFor(() -> view(R.id.go_line).getVisibility() == View.VISIBLE); // checkVpn gave no line
        view(R.id.go_line).performClick();
        ActivityController<ProvinceLineActivity> provinces = Robolectric.buildActivity(ProvinceLineActivity.class, nextActivity()).setup();
        LineScreens.row(provinces.get().findViewById(R.id.area_list), "广东").findViewById(R.id.more).performClick();
        Intent areasOf = LineScreens.started(provinces.get(), ProvinceAreaActivity.class);
        ActivityController<ProvinceAreaActivity> areas = Robolectric.buildActivity(ProvinceAreaActivity.class, areasOf).setup();
        LineScreens.row(areas.get().findViewById(R.id.area_list), "广州").findViewById(R.id.more).performClick();
        Intent linesOf = LineScreens.started(areas.get(), AreaLineActivity.class);
        ActivityController<AreaLineActivity> lines = Robolectric.buildActivity(AreaLineActivity.class, linesOf).setup();
        LineScreens.row(lines.get().findViewById(R.id.area_list), "广州02").performClick(); // a VIP line

        // The intent goes to the already running home through newIntent, as a live home would
        // receive it, rather than building a second home activity.
        controller.newIntent(LineScreens.started(lines.get(), HomeActivity.class));
        Intent launch = nextActivity();
        // The profile is looked up by the key the launch intent carries; its name 5.ovpn must
        // agree with the id 5 the server reports below.
        assertEquals("5.ovpn", ProfileManager.get(app, launch.getStringExtra(LaunchVPN.EXTRA_KEY)).profileName);
        runEngine(launch);
        waitFor(() -> links() == 1);
        JsonObject used = post("app/userUseLink", new JsonObject(), PrefsUtil.getString("token"));
        // The first entry of the used-link list is the line that just connected, so its id must
        // equal the 5 in the profile name.
        assertEquals(5, used.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt());
        provinces.destroy();
        areas.destroy();
        lines.destroy();
    }
}
