/*
 * Tests BandCodeActivity against the server. One test registers a second user, binds their invite
 * code, and checks the success view, the prefs, the server's stored binding, the way back to
 * HomeActivity, and the code shown on the next visit. The other test checks the blank-input toast
 * and the unknown-code toast, which leave the input view and band_code as they were.
 */
package de.blinkt.openvpn.activities;

import static de.blinkt.openvpn.activities.SetActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.AppTest;
import unnamed.PrefsUtil;

/** Binding another user's invite code. */
public class BandCodeActivityTest extends AppTest {

    @Test
    public void bindsOtherUsersCode() throws Exception {
        // Registered but never logged in, so the app's prefs belong to the user logged in on the
        // next line.
        String other = newPhone();
        register(other, "abc12345");
        loggedInUser();
        String code = server.inviteCode(other);
        ActivityController<BandCodeActivity> controller = Robolectric.buildActivity(BandCodeActivity.class).setup();
        BandCodeActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.band_code)).setText(" " + code + " ");
        click(activity.findViewById(R.id.submit));
        waitFor(() -> activity.findViewById(R.id.view_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.view_input).getVisibility());
        assertEquals(code, PrefsUtil.getString("band_code"));
        // The server's own record is checked, not just the app's prefs.
        assertEquals(code, post("app/queryUserBindCode", new JsonObject(), PrefsUtil.getString("token")).get("data").getAsString());
        click(activity.findViewById(R.id.success_back));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();

        // The next visit shows the bound code.
        controller = Robolectric.buildActivity(BandCodeActivity.class).setup();
        // A fresh activity fills the field with the code bound above.
        assertEquals(code, ((EditText) controller.get().findViewById(R.id.band_code)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void showsErrors() throws Exception {
        loggedInUser();
        ActivityController<BandCodeActivity> controller = Robolectric.buildActivity(BandCodeActivity.class).setup();
        BandCodeActivity activity = controller.get();
        EditText input = activity.findViewById(R.id.band_code);
        input.setText("  ");
        click(activity.findViewById(R.id.submit));
        // A blank field is rejected with a toast right away, with no request, so no waiting is
        // needed.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        input.setText("ZZZZZZ");
        click(activity.findViewById(R.id.submit));
        // Waits for both the toast and the loading dialog to close, because the dialog is
        // dismissed only after the server's answer.
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()) && !activity.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_input).getVisibility());
        // An unset key reads as an empty string, so nothing was stored for the failed code.
        assertEquals("", PrefsUtil.getString("band_code"));
        controller.pause().stop().destroy();
    }
}
