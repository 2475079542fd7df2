package de.blinkt.openvpn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.activities.HomeActivity;

/** J29: the home screen starts SubmitVpnStatusService, which runs started (sticky) and can't be bound. */
public class SubmitVpnStatusServiceTest extends AppTest {

    @Test
    public void homeStartsIt() throws Exception {
        loggedInUser();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent started = shadowOf(home.get().getApplication()).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(SubmitVpnStatusService.class.getName())) {
            started = shadowOf(home.get().getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        ServiceController<SubmitVpnStatusService> service = Robolectric.buildService(SubmitVpnStatusService.class, started).create();
        assertEquals(Service.START_STICKY, service.get().onStartCommand(started, 0, 1));
        assertNull(service.get().onBind(started));
        service.destroy();
        home.pause().stop().destroy();
    }
}
