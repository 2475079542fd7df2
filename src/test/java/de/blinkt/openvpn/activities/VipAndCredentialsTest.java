/*
 * Tests the VIP screen's title and the CredentialsPopup flow. The popup asks for a password for
 * the profile named by the LaunchVPN.EXTRA_KEY extra and passes the key and password on to
 * LaunchVPN. Without that extra it finishes at once.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.LaunchVPN;

/** The VIP screen and the credentials popup. */
public class VipAndCredentialsTest extends AppTest {

    @Test
    public void vipActivityShowsMemberCenter() {
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The title is the second child of the page's root layout, so this check depends on that
        // layout order.
        ViewGroup page = (ViewGroup) content.getChildAt(0);
        assertEquals("会员中心", ((TextView) page.getChildAt(1)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void credentialsPopupAsksPasswordAndStartsProfile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CredentialsPopup.class)
                .putExtra(LaunchVPN.EXTRA_KEY, "0f6c5a8e-0000-4000-8000-000000000001");
        ActivityController<CredentialsPopup> controller = Robolectric.buildActivity(CredentialsPopup.class, intent).setup();
        CredentialsPopup popup = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("请输入密码", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText("secret12");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the popup and starts LaunchVPN with the same key and the typed
        // password.
        waitFor(popup::isFinishing);
        Intent launch = shadowOf(popup).getNextStartedActivity();
        assertEquals(LaunchVPN.class.getName(), launch.getComponent().getClassName());
        assertEquals("0f6c5a8e-0000-4000-8000-000000000001", launch.getStringExtra(LaunchVPN.EXTRA_KEY));
        assertEquals("secret12", launch.getStringExtra(LaunchVPN.EXTRA_PASSWORD));
        controller.pause().stop().destroy();

        // Without a profile there is nothing to ask for.
        controller = Robolectric.buildActivity(CredentialsPopup.class).setup();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
