/*
 * Tests ConnectManagerActivity, which lists the account's current links and device records from
 * the server. otherDevice logs the user in as a second, named device and reports a connection. A
 * disconnect with an IP and area then adds a record, and a fresh connect leaves one live link. The
 * test checks both lists and the counts, the disconnect confirmation, and that a DisconnectEvent
 * on the bus makes the screen reload its links.
 */
package de.blinkt.openvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.blinkt.openvpn.AppTest;
import unnamed.BusManager;
import unnamed.DisconnectEvent;
import unnamed.ConfirmDialog;

/** The account's device records and current links, as the server reports them. */
public class ConnectManagerActivityTest extends AppTest {

    @Test
    public void showsDeviceRecordsAndReportedConnection() throws Exception {
        String phone = loggedInUser();
        // Level 1, which the screen reports as a maximum of 3 connections.
        server.grantMembership(phone, 1, 30);
        String other = otherDevice(phone);
        JsonObject end = line();
        end.addProperty("ip", "10.0.0.2");
        end.addProperty("area", "局域网");
        post("app/userDisConnectLink", end, other);
        // A second connect, so one live link remains alongside the record.
        post("app/userConnectLink", line(), other);

        ActivityController<ConnectManagerActivity> controller = Robolectric.buildActivity(ConnectManagerActivity.class).setup();
        ConnectManagerActivity activity = controller.get();
        RecyclerView links = activity.findViewById(R.id.rv_current_devices);
        RecyclerView records = activity.findViewById(R.id.area_list);
        // Both lists load from background requests; the test waits until each has one row.
        waitFor(() -> links.getChildCount() == 1 && records.getChildCount() == 1);
        assertEquals(phone, text(activity.getWindow().getDecorView(), R.id.now_phone));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_count_current));
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tv_count_max));
        View link = links.getChildAt(0);
        assertEquals("Xiaomi Mi 11", text(link, R.id.tv_device_name));
        assertEquals("本机网络", text(link, R.id.tv_device_location));
        // The link is only moments old, so its elapsed time starts at zero hours and minutes.
        assertTrue(text(link, R.id.tv_connection_time).startsWith("已连接：00:00:"));
        View record = records.getChildAt(0);
        assertEquals("Xiaomi Mi 11", text(record, R.id.name));
        assertEquals("局域网\nIP地址：10.0.0.2", text(record, R.id.area));

        link.findViewById(R.id.btn_disconnect).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("断开后该设备的连接会中断", dialog.message);
        // Second button confirms the disconnect in the dialog.
        dialog.findViewById(R.id.second_button).performClick();

        // A disconnect reloads the links.
        post("app/userDisConnectLink", line(), other);
        BusManager.getInstance().post(new DisconnectEvent());
        waitFor(() -> "0".equals(text(activity.getWindow().getDecorView(), R.id.tv_count_current)));
        assertEquals(0, links.getChildCount());
        controller.pause().stop().destroy();
    }

    /** Logs the user in on a second device (with brand, model and area) and returns its token. */
    private static String otherDevice(String phone) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("phone", phone);
        login.addProperty("password", "abc12345");
        login.addProperty("imei", "860000000000002");
        login.addProperty("brand", "Xiaomi");
        login.addProperty("model", "Mi 11");
        String token = post("app/vpnLogin", login, null).getAsJsonObject("data").get("token").getAsString();
        post("app/userConnectIp", new JsonObject(), token);
        post("app/userConnectLink", line(), token);
        return token;
    }

    private static JsonObject line() {
        JsonObject body = new JsonObject();
        body.addProperty("lineId", 1);
        return body;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
