/*
 * Shared setup and helpers for tests of the home screen. Before each test, a real OpenVPNService
 * is built and its binder is handed to the shadow application, so the app's bindService reaches
 * it, and the test subscribes to the bus for MemberInfoEvent. startHome builds HomeActivity and
 * blocks until that event arrives. connect and runEngine drive the LaunchVPN activity and the
 * engine's service that the app asks for. The other helpers read views of the home fragment,
 * dialogs and the started-activity and started-service queues. After each test, the bus is
 * unsubscribed, the VPN is stopped through the same binder and the activity is destroyed.
 */
package de.blinkt.openvpn.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.activities.HomeActivity;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.model.ServiceProfile;
import unnamed.BusManager;
import unnamed.MemberInfoEvent;
import unnamed.PrefsUtil;
import unnamed.ProfileManager;

/**
 * Helpers of the home screen tests: the VPN engine's service bound, a line of the server stored as
 * the chosen one, the home screen started, and the engine run for the LaunchVPN the app starts.
 */
public abstract class HomeTest extends AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity home;
    protected HomeFragment fragment;
    /**
     * Kept so stopAll can stop the VPN through the same binder the app was given.
     */
    private IBinder engineBinder;
    /** The last membership the token check told the bus of. */
    protected MemberInfoEvent memberInfo;

    /**
     * JUnit makes a new instance per test, so memberInfo starts null each time and startHome's
     * wait only ends on an event from this test.
     */
    @Subscribe
    public void onMemberInfo(MemberInfoEvent event) {
        memberInfo = event;
    }

    @Before
    public void bindEngine() {
        OpenVPNService engine = Robolectric.buildService(OpenVPNService.class).create().get();
        engineBinder = engine.onBind(new Intent(OpenVPNService.START_SERVICE));
        // Without this mapping, the app's bindService would reach no engine.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), engineBinder);
        BusManager.getInstance().register(this);
    }

    @After
    public void stopAll() throws Exception {
        BusManager.getInstance().unregister(this);
        // Stops the VPN and waits until the status says disconnected, so no connection carries
        // over into the next test; the controller is null when a test never started home.
        IOpenVPNServiceInternal.Stub.asInterface(engineBinder).stopVPN(false);
        waitFor(VpnStatus::isDisconnected);
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Stores the first line the server lists for Beijing (line 1) as the chosen one, as the line pickers do. */
    protected static void chooseLine() throws Exception {
        JsonObject body = new JsonObject();
        // 110000 is the code the server uses for the Beijing list, and the first entry of its data
        // array is stored through the DAO.
        body.addProperty("code", "110000");
        JsonObject line = post("app/queryServiceListByCode", body, PrefsUtil.getString("token"))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        ProfileManager.getInstance().getDao().insert(new Gson().fromJson(line, ServiceProfile.class));
    }

    /** Starts the home screen and waits for its token check. */
    protected HomeActivity startHome() {
        // setup runs create, start and resume; fragments index 0 is the home fragment that the
        // view helpers read.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        fragment = (HomeFragment) home.fragments.get(0);
        waitFor(() -> memberInfo != null);
        return home;
    }

    /** Connections the server counts for the logged-in user. */
    protected static int links() {
        try {
            // Checked exceptions are rethrown unchecked, so links can be called inside waitFor
            // conditions.
            return post("app/userLinkList", new JsonObject(), PrefsUtil.getString("token"))
                    .getAsJsonObject("data").get("linkNum").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the start button shows the icon of this mipmap. */
    protected boolean startButtonShows(int mipmap) {
        // Compares the resource id the shadow drawable was created from, not the image itself.
        return shadowOf(((ImageView) view(R.id.startOrstop)).getDrawable()).getCreatedFromResId() == mipmap;
    }

    protected <T extends View> T view(int id) {
        // Searches only the home fragment's views; the generic type is unchecked, so a wrong type
        // fails with a cast error where the result is assigned.
        return fragment.requireView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for the activity the app starts next and returns its intent. */
    protected Intent nextActivity() {
        // A one-slot array lets the lambda keep the intent it popped. Each poll removes an intent
        // from the shadow's queue, so a later call sees only activities started afterwards.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next service of this class started (not bound) by the app, dropping the others. */
    protected Intent nextService(Class<?> type) {
        // Drains the started-service queue until a match. Intents of other classes, and ones that
        // carry an action, are thrown away, and null comes back once the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName()) && i.getAction() == null) {
                return i;
            }
        }
        return null;
    }

    /** The last showing dialog of this type, or null. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog down, so the most recent showing one of the type wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** The showing dialog whose message holds this text, or null. */
    protected static Dialog dialogSaying(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Dialogs that are hidden, or that lack a message view, are skipped.
            TextView message = shown.get(i).isShowing() ? shown.get(i).findViewById(R.id.message) : null;
            if (message != null && message.getText().toString().contains(text)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Taps start and runs the engine for the LaunchVPN that follows, until the home screen shows connected. */
    protected void connect() {
        view(R.id.startOrstop).performClick();
        runEngine(nextActivity());
        // Connected means both the engine status and the start button's stop icon, which the
        // screen sets after the status changes.
        waitFor(() -> VpnStatus.isConnected() && startButtonShows(R.mipmap.icon_stop_service));
    }

    /** Runs LaunchVPN for the app's intent, then the engine's service it starts. */
    protected void runEngine(Intent launch) {
        // Setting up LaunchVPN makes the app start the engine's service. The intent for it is then
        // taken from the queue, and the service is created and given one start command with flags
        // 0 and start id 1.
        Robolectric.buildActivity(LaunchVPN.class, launch).setup();
        Robolectric.buildService(OpenVPNService.class, nextService(OpenVPNService.class)).create().startCommand(0, 1);
    }
}
