package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.AppTest;
import unnamed.PrefsUtil;

/** J2: login. */
public class LoginTest extends AppTest {

    @Test
    public void loginStoresUserAndOpensHome() throws Exception {
        String phone = newPhone();
        register(phone, "abc12345");
        PrefsUtil.putBoolean("is_agree_policy", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_user)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("abc12345");
        ((CheckBox) activity.findViewById(R.id.check)).setChecked(true);
        activity.findViewById(R.id.tv_login).performClick();
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertEquals(phone, PrefsUtil.getString("mobile"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
