/*
 * Tests the settings screen and the anti-stop page. The reconnect policy is stored as
 * reconnect_times and shown in connect_text; each tap on menu_1 reopens one shared dialog whose
 * checkboxes follow the stored value. The net-lock switch stores network_status, asks through a
 * ConfirmDialog in both directions, and refuses with a toast while VpnStatus reports a connection.
 * click taps a view and then gives the main looper a turn, which ButterKnife needs before it
 * accepts another tap.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.AppTest;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import unnamed.ConfirmDialog;
import unnamed.PrefsUtil;

/** The settings screen (reconnect policy, net lock) and the anti-stop page. */
public class SetActivityTest extends AppTest {

    @Test
    public void reconnectPolicyAndNetLock() {
        // The stored value "1" is the starting state; both the label and the checked box, check3,
        // follow it.
        PrefsUtil.putString("reconnect_times", "1");
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
        SetActivity activity = controller.get();
        TextView policy = activity.findViewById(R.id.connect_text);
        assertEquals("不自动重连", policy.getText().toString());

        click(activity.findViewById(R.id.menu_1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.check3)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.check1)).isChecked());
        // Tapping the row of the second choice stores "-1" and closes the dialog at once; tapping
        // the check1 box itself also works and stores "2".
        click(dialog.findViewById(R.id.view_check2));
        assertFalse(dialog.isShowing());
        assertEquals("-1", PrefsUtil.getString("reconnect_times"));
        assertEquals("持续重连", policy.getText().toString());
        // The same dialog object comes back, so the test reads its checkboxes without fetching the
        // latest dialog again.
        click(activity.findViewById(R.id.menu_1));
        assertTrue(((CheckBox) dialog.findViewById(R.id.check2)).isChecked());
        click(dialog.findViewById(R.id.check1));
        assertEquals("2", PrefsUtil.getString("reconnect_times"));
        assertEquals("重连一次", policy.getText().toString());
        click(activity.findViewById(R.id.menu_1));
        click(dialog.findViewById(R.id.view_check3));
        assertEquals("1", PrefsUtil.getString("reconnect_times"));

        // Net lock: off → 是 turns it on; 否 in the closing dialog keeps it; 是 turns it off.
        ImageView lock = activity.findViewById(R.id.net_lock);
        // getCreatedFromResId names the mipmap the switch image was created from, which is how the
        // test reads the switch state.
        assertEquals(R.mipmap.icon_switch_close, shadowOf(lock.getDrawable()).getCreatedFromResId());
        click(lock);
        ConfirmDialog open = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(open.message.startsWith("网络锁功能开启后"));
        assertEquals("是", ((TextView) open.findViewById(R.id.first_button)).getText().toString());
        click(open.findViewById(R.id.first_button));
        assertTrue(PrefsUtil.getBoolean("network_status"));
        assertEquals(R.mipmap.icon_switch_open, shadowOf(lock.getDrawable()).getCreatedFromResId());
        click(lock);
        ConfirmDialog close = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(close.message.startsWith("若关闭网络锁功能"));
        // The second button leaves the lock on, as the stored flag shows.
        click(close.findViewById(R.id.second_button));
        assertTrue(PrefsUtil.getBoolean("network_status"));
        click(lock);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.first_button));
        assertFalse(PrefsUtil.getBoolean("network_status"));
        assertEquals(R.mipmap.icon_switch_close, shadowOf(lock.getDrawable()).getCreatedFromResId());

        click(activity.findViewById(R.id.menu_4));
        // menu_4 starts AntiStopActivity; the intent is read from the shadow because Robolectric
        // does not launch it.
        assertEquals(AntiStopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void netLockLockedWhileVpnActive() {
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
        SetActivity activity = controller.get();
        // The latest dialog is saved before the tap so the test can prove that no new dialog
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // VpnStatus is static, so the connected state is set by hand and always reset in the
        // finally block to keep it from leaking into later tests.
        VpnStatus.updateStateString("CONNECTED", "", ConnectionStatus.LEVEL_CONNECTED);
        waitFor(VpnStatus::isConnected);
        try {
            click(activity.findViewById(R.id.net_lock));
            assertEquals("请断开连接后修改设置", ShadowToast.getTextOfLatestToast());
            assertSame(before, ShadowDialog.getLatestDialog());
            // Because the tap is refused, network_status keeps its default of false.
            assertFalse(PrefsUtil.getBoolean("network_status"));
        } finally {
            VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
            waitFor(VpnStatus::isDisconnected);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void antiStopOpensBatteryAndAppSettings() {
        ActivityController<AntiStopActivity> controller = Robolectric.buildActivity(AntiStopActivity.class).setup();
        AntiStopActivity activity = controller.get();
        assertEquals("后台防中断设置", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        click(activity.findViewById(R.id.set1));
        // set1 opens the system battery-optimisation list; set2 opens this app's details page,
        // addressed by a package: URI.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity.findViewById(R.id.set2));
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getAction());
        assertEquals("package:com.nuts.rocket", app.getDataString());
        controller.pause().stop().destroy();
    }

    /** Taps view and lets the main looper run (ButterKnife takes one tap per looper turn). */
    public static void click(View view) {
        view.performClick();
        // A condition that is already true makes waitFor just give the main looper a turn to run
        // pending work.
        waitFor(() -> true);
    }
}
