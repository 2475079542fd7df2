/*
 * Confirms logout over a dialog and, on confirmation, ends the VPN session and clears account
 * data. While resumed, the activity stays bound to OpenVPNService so the dialog's logout button
 * can call stopVPN through the binder. When that stop succeeds, disconnect reports the first
 * stored line to the server, and once the server accepts, it wipes preferences and stored profiles
 * and restarts LoginActivity as a fresh task. Cancelling, or choosing the first button, just
 * finishes the activity.
 */
package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.gson.JsonObject;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.http.api.ApiStore;
import de.blinkt.openvpn.model.ServiceProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.ConfirmDialog;
import unnamed.LogUtils;
import unnamed.Preferences;
import unnamed.ProfileManager;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;

public class LoginOut extends Activity implements DialogInterface.OnCancelListener, LifecycleOwner {
    /**
     * Null until onServiceConnected fires and again after the service disconnects, so callers must
     * check it.
     */
    public IOpenVPNServiceInternal vpnService;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            vpnService = null;
        }
    };
    public LifecycleRegistry lifecycleRegistry;
    public ConfirmDialog dialog;

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(LoginOut.this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // Binds on every resume and unbinds on every pause, so the pair stays balanced across
        // repeated resume and pause cycles.
        bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        // Shown on each resume, so returning to this screen asks the question again.
        showLogoutDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindService(serviceConnection);
    }

    public final void showLogoutDialog() {
        // The one shown at an earlier resume gives way to the new one.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new ConfirmDialog(this, "您确定要退出登录吗？", "取消", "退出登录", true, new ConfirmDialog.Callback() {
            @Override
            public void onFirstButtonClick() {
                LoginOut.this.finish();
            }

            @Override
            public void onSecondButtonClick() {
                // 退出登录
                de.blinkt.openvpn.core.ProfileManager.setConnectedVpnProfileDisconnected(LoginOut.this);
                // Binding is asynchronous. If the service is not bound yet, only the profile is marked disconnected: no
                // server report is sent and no local data is cleared.
                if (vpnService != null) {
                    try {
                        // Only a true result leads to the server report and data wipe; false
                        // leaves everything in place, with the profile already marked
                        // disconnected.
                        if (vpnService.stopVPN(false)) {
                            LogUtils.log("断开断开断开断开断开断开");
                            disconnect();
                        }
                    } catch (RemoteException e) {
                        // A failed binder call is logged and the activity stays open with no
                        // report sent.
                        VpnStatus.logException(e);
                    }
                }
            }
        });
        dialog.show();
    }

    public final void disconnect() {
        // Copying into a fresh list turns a null result from the DAO into an empty list.
        final List<ServiceProfile> profiles = new ArrayList<>();
        List<ServiceProfile> stored = ProfileManager.getInstance().getDao().getAll();
        if (stored != null) {
            profiles.addAll(stored);
        }
        // With no stored profile there is no line id to report, so nothing is sent and the session
        // data stays.
        if (profiles.size() == 0) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", Preferences.getString("user_id"));
        jsonObject.addProperty("deviceId", Preferences.getInt("device_id"));
        // Only the first stored profile is reported; ProvinceAreaActivity.connect leaves exactly
        // one stored profile, which is the one picked up here.
        jsonObject.addProperty("lineId", profiles.get(0).getId());
        ApiStore apiStore = RetrofitClient.getInstance().create(ApiStore.class);
        apiStore.disConnect(jsonObject).compose(SchedulerUtils.applySchedulers()).subscribe(new ApiCallback() {
            @Override
            public void onSuccess(Object o, String message) {
                LogUtils.log("断开上报成功");
                // The flag is written after clear so it survives the wipe.
                Preferences.clear();
                ProfileManager.getInstance().getDao().deleteAll();
                Preferences.putBoolean("first_come_app", true);
                Intent intent = new Intent(LoginOut.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity of the old task, so Back
                // cannot return into the logged-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                LoginOut.this.startActivity(intent);
                LoginOut.this.finish();
            }
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        // This class moves the registry only to ON_CREATE, so observers see at most the created
        // state.
        return lifecycleRegistry;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }
}
