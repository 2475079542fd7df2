/*
 * Checks the launcher's first-start policy dialog. Accepting stores the agreement and first-start
 * flags and closes the dialog; declining finishes the activity without storing agreement.
 * collectTexts walks the visible view tree depth first and prints every non-empty text of the
 * screen and the dialog to the test output; no assertion depends on it.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import de.blinkt.openvpn.AppTest;
import unnamed.PrefsUtil;

/** The app starts at the launcher, which asks for the policy grant on first start. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsLoginAndPolicyDialog() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        StringBuilder screen = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), screen);
        screen.append("\n[dialog]");
        collectTexts(policy.getWindow().getDecorView(), screen);
        System.out.println("Launcher screen:" + screen);
        // first_button is the accept button and sets both preference flags.
        policy.findViewById(com.nuts.rocket.R.id.first_button).performClick();
        assertTrue(PrefsUtil.getBoolean("is_agree_policy"));
        assertTrue(PrefsUtil.getBoolean("first_come_app"));
        assertEquals(false, policy.isShowing());
    }

    @Test
    public void disagreeClosesTheLauncher() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // second_button declines, and the launcher finishes.
        ShadowDialog.getLatestDialog().findViewById(com.nuts.rocket.R.id.second_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PrefsUtil.getBoolean("is_agree_policy"));
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so the walk stops here without visiting the
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
