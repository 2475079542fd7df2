/*
 * Robolectric tests of ChangeConnTimeService and the home screen's reaction to its ticks. The home
 * screen starts the service on connecting, and each tick advances the connect time kept in
 * reconnect_time, counts down the free time of a trial user, and ends the trial by showing the
 * dialog and disconnecting. With the screen off, a run of ticks disconnects, and unlocking starts
 * LaunchVPN again. The tests build the service from the intent the home screen sent. Where exact
 * counts matter, they cancel its timer and call onTimerTick themselves.
 */
package de.blinkt.openvpn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.fragments.HomeTest;
import unnamed.PrefsUtil;
import unnamed.TimeFormatter;

/** The connect-time service and what the home screen shows of it. */
public class ConnTimeServiceTest extends HomeTest {

    /** Builds the timer service the home screen started on connecting. */
    private ChangeConnTimeService startedService() {
        // nextService drops other started services and those carrying an action, so this is the
        // home screen's own start request.
        return Robolectric.buildService(ChangeConnTimeService.class, nextService(ChangeConnTimeService.class)).create().get();
    }

    @Test
    public void ticksShowConnectTimeAndEndFreeTime() throws Exception {
        String phone = loggedInUser();
        server.grantTrial(phone, 3_600_000);
        chooseLine();
        startHome();
        connect();
        // About 3.5 seconds of trial remain, so the service's countdown reads 00:00:01 to 00:00:03
        // while the connect time already reads at least one second.
        PrefsUtil.putLong("FREE_END_TIME", System.currentTimeMillis() + 3_500);
        ChangeConnTimeService service = startedService();
        // the service's ticks: connect time, and the free time left (the home screen's own countdown rests while connected)
        waitFor(() -> text(R.id.connect_time).matches("00:00:0[1-9]") && text(R.id.last_time).matches("00:00:0[1-3]"));
        waitFor(() -> dialogSaying("免费体验时间已到") != null);
        waitFor(VpnStatus::isDisconnected);
        // reconnect_time holds the seconds ticked while connected; the trial ran out after about
        // 3.5 seconds, so at least 3.
        assertTrue(PrefsUtil.getInt("reconnect_time") >= 3);
        // No controller owns this service, so the test destroys it itself.
        service.onDestroy();
    }

    @Test
    public void lockedScreenDisconnectsAfterTenMinutesAndUnlockReconnects() throws Exception {
        String phone = loggedInUser();
        server.grantMembership(phone, 1, 30);
        chooseLine();
        startHome();
        connect();
        ChangeConnTimeService service = startedService();
        waitFor(() -> !text(R.id.connect_time).equals("00:00:00"));
        CountDownLatch stopped = new CountDownLatch(1);
        // Cancelled from a task on the timer's own thread, so no real tick is half done when the
        // test starts ticking by hand; the latch waits for that.
        service.timer.schedule(new TimerTask() { // on the timer's own thread, so no tick is half done
            @Override
            public void run() {
                service.timer.cancel(); // the test ticks from here on
                stopped.countDown();
            }
        }, 0);
        stopped.await();
        waitFor(() -> true);
        // The ticks so far, so the expected connect time after 600 more is this count plus 600
        // formatted.
        int ticked = PrefsUtil.getInt("reconnect_time");
        // Six hundred ticks with the screen on do not disconnect.
        for (int i = 0; i < 600; i++) {
            ChangeConnTimeService.onTimerTick(service);
        }
        waitFor(() -> true);
        assertTrue("screen on: stays connected", VpnStatus.isConnected());
        assertEquals(TimeFormatter.format(ticked + 600), text(R.id.connect_time));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> true);
        // The screen-off count starts at the broadcast. After 599 ticks the connection holds, and
        // the 600th tick disconnects, even though 600 ticks had already passed before the screen
        // went off.
        for (int i = 0; i < 599; i++) {
            ChangeConnTimeService.onTimerTick(service);
        }
        waitFor(() -> true);
        assertTrue(VpnStatus.isConnected());
        ChangeConnTimeService.onTimerTick(service);
        waitFor(VpnStatus::isDisconnected);

        // Unlocking after that disconnect launches LaunchVPN to reconnect.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(LaunchVPN.class.getName(), nextActivity().getComponent().getClassName());
        service.onDestroy();
    }

    @Test
    public void paidMemberGetsNoFreeTimeEnd() throws Exception {
        String phone = loggedInUser();
        server.grantMembership(phone, 1, 30);
        startHome();
        waitFor(() -> text(R.id.last_time).equals("30天"));
        // A paid member with a past free end time gets no trial-over dialog from a tick, and the
        // 30天 label stays.
        PrefsUtil.putLong("FREE_END_TIME", System.currentTimeMillis() - 1);
        ChangeConnTimeService service = Robolectric.buildService(ChangeConnTimeService.class).create().get();
        ChangeConnTimeService.onTimerTick(service);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogSaying("免费体验时间已到"));
        assertEquals("30天", text(R.id.last_time));
        service.onDestroy();
    }
}
