/*
 * Settings screen where the user picks a reconnect policy, switches the network lock, logs out,
 * deletes the account or opens the anti-stop screen. The reconnect policy and the lock state are
 * kept in PrefsUtil under reconnect_times and network_status, and initView reads them back into
 * the labels and the switch icon. Logout and account deletion end the same way: stop an active
 * tunnel through the bound OpenVPN service, wipe preferences and stored profiles, then open
 * LoginActivity in a fresh task. The service binding is requested in onResume and released in
 * onPause, and vpnService holds the interface handed to serviceConnection.
 */
package de.blinkt.openvpn.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;
import com.umeng.analytics.MobclickAgent;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.http.api.ApiStore;
import de.blinkt.openvpn.model.ServiceProfile;
import de.blinkt.openvpn.service.ChangeConnTimeService;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.AccountDeleteDialog;
import unnamed.CommonUtils;
import unnamed.ConfirmDialog;
import unnamed.LogUtils;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.ProfileManager;
import unnamed.ReconnectDialog;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import unnamed.TimeFormatter;
import unnamed.ToastUtils;

public class SetActivity extends BaseActivity {

    public ConfirmDialog logoutDialog;
    public ReconnectDialog reconnectDialog;
    @BindView(R.id.net_lock)
    ImageView mNetLock;
    /**
     * Both are rebuilt each time their dialog is shown, so they hold only the most recent
     * instance.
     */
    public ConfirmDialog netLockOpenDialog, netLockCloseDialog;

    /**
     * Mirrors the network_status preference and the switch icon; every place that changes one of
     * the three also changes the other two.
     */
    public boolean netLockEnabled;

    @BindView(R.id.top_title)
    TextView mTitle;
    @BindView(R.id.connect_text)
    TextView mConnectTimes;
    public ConfirmDialog logOffDialog;
    public AccountDeleteDialog deleteAccountDialog;
    /**
     * Null until serviceConnection first connects, and reset to null by onServiceDisconnected;
     * disconnectVpn checks it before use.
     */
    public IOpenVPNServiceInternal vpnService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    /**
     * Starts a two-step confirmation: logOffDialog first, then deleteAccountDialog, and only then
     * the deletion request.
     */
    @OnClick(R.id.menu_5)
    public void logOff(View view) {
        logOffDialog.show();
    }

    @OnClick(R.id.logout)
    public void logout(View view) {
        logoutDialog.show();
    }

    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText("设置");
        // Maps the stored string to a label: "1" means no automatic reconnect, "-1" means keep
        // reconnecting, and any other value, such as the "2" written at logout, shows the
        // reconnect-once label.
        String times = PrefsUtil.getString("reconnect_times");
        if (times.equals("1")) {
            mConnectTimes.setText("不自动重连");
        } else if (times.equals("-1")) {
            mConnectTimes.setText("持续重连");
        } else {
            mConnectTimes.setText("重连一次");
        }
        // The trailing true and the listener are passed to ConfirmDialog; only onConfirm acts, and
        // onCancel leaves everything as it was.
        logoutDialog = new ConfirmDialog(SetActivity.this, "您确定要退出登录吗？", "取消", "退出登录", true, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Must run before the preferences are wiped and the profile table is emptied,
                // because disconnectVpn reports the user, device and line id read from them.
                if (VpnStatus.isVpnActive()) {
                    disconnectVpn();
                }
                // After the wipe, only these keys are written back, so a first-launch flag, the
                // default reconnect policy of "2", the app version and the channel metadata
                // outlive the logout.
                PrefsUtil.clear();
                PrefsUtil.putBoolean("first_come_app", true);
                PrefsUtil.putString("reconnect_times", "2");
                PrefsUtil.putString("version", CommonUtils.getVersionName(SetActivity.this));
                PrefsUtil.putString("channel", CommonUtils.getMetaData(SetActivity.this, "UMENG_CHANNEL_VALUE"));
                // Removes every stored line profile, so reportDisconnect finds none until new ones
                // are saved.
                ProfileManager.getInstance().getProfileDao().deleteAll();
                Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK starts LoginActivity as the root of a fresh
                // task, so Back cannot lead back into the logged-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        logOffDialog = new ConfirmDialog(SetActivity.this, "注销将删除所有数据数据，您确定要注销吗？", "取消", "确定", true, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // deleteAccountDialog is assigned only after this listener is created, but it is
                // read only when the user confirms, by which time initView has set it.
                deleteAccountDialog.show();
            }
        });
        deleteAccountDialog = new AccountDeleteDialog(SetActivity.this, "注销后会员信息也会同步删除，您确定要注销吗？", "取消", "确定", true, new AccountDeleteDialog.AccountDeleteListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                deleteAccount();
            }
        });
        // The chosen count is stored as a string so that the label mapping in initView gives the
        // same text the next time the screen opens.
        reconnectDialog = new ReconnectDialog(SetActivity.this, new ReconnectDialog.ReconnectListener() {
            @Override
            public void onReconnectSelected(int callbackTimes) {
                PrefsUtil.putString("reconnect_times", String.valueOf(callbackTimes));
                if (callbackTimes == 1) {
                    mConnectTimes.setText("不自动重连");
                } else if (callbackTimes == -1) {
                    mConnectTimes.setText("持续重连");
                } else {
                    mConnectTimes.setText("重连一次");
                }
            }
        });
        mNetLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While VpnStatus.isVpnActive() holds, the lock setting cannot change; the user must
                // disconnect first.
                if (VpnStatus.isVpnActive()) {
                    ToastUtils.showToast(SetActivity.this, "请断开连接后修改设置");
                } else {
                    if (netLockEnabled) {
                        showDisableNetLockDialog();
                    } else {
                        showEnableNetLockDialog();
                    }
                }
            }
        });
        // Loads the saved lock state; when the key is absent, the else branch shows the lock as
        // off.
        if (PrefsUtil.getBoolean("network_status")) {
            netLockEnabled = true;
            mNetLock.setImageResource(R.mipmap.icon_switch_open);
        } else {
            netLockEnabled = false;
            mNetLock.setImageResource(R.mipmap.icon_switch_close);

        }

    }

    public final void showDisableNetLockDialog() {
        // Here onCancel switches the lock off and onConfirm keeps it on, so the cancel callback is
        // the one that applies the change.
        netLockCloseDialog = new ConfirmDialog(this, "若关闭网络锁功能，当意外断开连接时将，无法保护您的数据安全，是否关闭？？", "是", "否", false, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                netLockEnabled = false;
                mNetLock.setImageResource(R.mipmap.icon_switch_close);
                PrefsUtil.putBoolean("network_status", false);
            }

            @Override
            public void onConfirm() {
                netLockEnabled = true;
                mNetLock.setImageResource(R.mipmap.icon_switch_open);
                PrefsUtil.putBoolean("network_status", true);
            }
        });
        // Touching outside the dialog does not dismiss it, so the user has to pick one of the two
        // buttons.
        netLockCloseDialog.setCanceledOnTouchOutside(false);
        netLockCloseDialog.show();
    }

    /**
     * Asks the server to delete the account for the stored mobile number; only a successful reply
     * wipes local data and returns to login.
     */
    public final void deleteAccount() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showMessage(this, "网络较差，请稍后重试");
            return;
        }
        // The spinner shown here is hidden from both onFinish and onError, so it is dismissed
        // whichever of the two the ApiCallback invokes.
        showLoading();
        JsonObject param = new JsonObject();
        param.addProperty("phone", PrefsUtil.getString("mobile"));
        ApiStore apiStore = RetrofitClient.getInstance().create(ApiStore.class);
        apiStore.deleteAccaunt(param).compose(SchedulerUtils.ioToMain()).as(bindLifecycle()).subscribe(new ApiCallback() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideLoading();
            }

            @Override
            public void onSuccess(Object data, String msg) {
                // Casts the reply payload to Integer before handing it to handleSuccess.
                handleSuccess((Integer) data, msg);
            }

            public void handleSuccess(Integer data, String msg) {
                ToastUtils.showMessage(SetActivity.this, msg);
                if (VpnStatus.isVpnActive()) {
                    disconnectVpn();
                }
                // Same wipe as logout, except that only first_come_app and reconnect_times are
                // written back afterwards.
                PrefsUtil.clear();
                PrefsUtil.putBoolean("first_come_app", true);
                PrefsUtil.putString("reconnect_times", "2");
                ProfileManager.getInstance().getProfileDao().deleteAll();
                Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Stops the tunnel through the bound service. If the service is not bound, it marks the profile disconnected and
     * nothing else.
     */
    public final void disconnectVpn() {
        // The profile is marked disconnected first, so this still happens when no service is bound
        // or stopVPN fails.
        de.blinkt.openvpn.core.ProfileManager.setConnectedVpnProfileDisconnected(this);
        if (vpnService != null) {
            try {
                // The timer service is stopped and the disconnect reported only when stopVPN
                // returns true.
                if (vpnService.stopVPN(false)) {
                    stopService(new Intent(SetActivity.this, ChangeConnTimeService.class));
                    reportDisconnect();
                }
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }

    }

    public final void showEnableNetLockDialog() {
        // Here onCancel switches the lock on and sends the net_lock_open analytics event, while
        // onConfirm leaves it off.
        netLockOpenDialog = new ConfirmDialog(this, "网络锁功能开启后，将在意外断开连接时，阻断您的网络传输，保护数据安全，是否开启？", "是", "否", false, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                netLockEnabled = true;
                mNetLock.setImageResource(R.mipmap.icon_switch_open);
                PrefsUtil.putBoolean("network_status", true);
                MobclickAgent.onEvent(getApplicationContext(), "net_lock_open");

            }

            @Override
            public void onConfirm() {
                netLockEnabled = false;
                mNetLock.setImageResource(R.mipmap.icon_switch_close);
                PrefsUtil.putBoolean("network_status", false);
            }
        });
        netLockOpenDialog.setCanceledOnTouchOutside(false);
        netLockOpenDialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the bindService call in onResume, so each resume and pause cycle binds once
        // and unbinds once.
        unbindService(serviceConnection);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // BIND_AUTO_CREATE creates OpenVPNService if it is not running; the START_SERVICE action
        // is carried on the binding intent.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Class implementing the activity <-> service communication
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL proxy that disconnectVpn calls stopVPN on.
            SetActivity.this.vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    /**
     * Opens the picker whose choice is saved by the listener set in initView.
     */
    @OnClick(R.id.menu_1)
    public void reconnect(View view) {
        reconnectDialog.show();
    }


    @OnClick(R.id.menu_4)
    public void antiStop(View view) {
        ActivityNavigator.start(this, AntiStopActivity.class);
    }

    /**
     * Reports the end of a session for the first stored profile, reading the user, device, IP and
     * area from preferences when the request is built. It returns early when no profile is stored.
     * On success it opens LoginActivity in a fresh task and finishes this screen.
     */
    public final void reportDisconnect() {
        // loadAll is copied into a new list so that a null result becomes an empty list and the
        // size check below covers both cases.
        List<ServiceProfile> profiles = new ArrayList<>();
        List<ServiceProfile> list = ProfileManager.getInstance().getProfileDao().loadAll();
        if (list != null) {
            profiles.addAll(list);
        }
        if (profiles.size() == 0)
            return;
        JsonObject param = new JsonObject();
        param.addProperty("userId", PrefsUtil.getString("user_id"));
        param.addProperty("deviceId", PrefsUtil.getInt("device_id"));
        param.addProperty("lineId", profiles.get(0).getId());
        param.addProperty("ip", PrefsUtil.getString("device_ip"));
        param.addProperty("area", PrefsUtil.getString("device_area"));
        // linkStart carries the current time at the moment of the report.
        param.addProperty("linkStart", TimeFormatter.getCurrentTime());
        ApiStore apiStore = RetrofitClient.getInstance().create(ApiStore.class);
        apiStore.disConnect(param).compose(SchedulerUtils.ioToMain()).as(bindLifecycle()).subscribe(new ApiCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                LogUtils.log("断开上报成功");
                Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });
    }

}
