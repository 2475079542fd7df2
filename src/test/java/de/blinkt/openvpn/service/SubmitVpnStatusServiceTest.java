/*
 * Checks that HomeActivity, set up for a logged-in user, starts SubmitVpnStatusService. It then
 * runs that service through create, one start command and destroy, using the intent the activity
 * sent.
 */
package de.blinkt.openvpn.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.activities.HomeActivity;

/** The home screen starts SubmitVpnStatusService. */
public class SubmitVpnStatusServiceTest extends AppTest {

    @Test
    public void homeStartsIt() throws Exception {
        loggedInUser();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent started = shadowOf(home.get().getApplication()).getNextStartedService();
        // Other services may be queued first. Each call pops the next started intent, so the loop
        // stops at the wanted one, or at null once the queue is empty.
        while (started != null && !started.getComponent().getClassName().equals(SubmitVpnStatusService.class.getName())) {
            started = shadowOf(home.get().getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        Robolectric.buildService(SubmitVpnStatusService.class, started).create().startCommand(0, 1).destroy();
        home.pause().stop().destroy();
    }
}
