/*
 * Hosts the main screen: a four-tab bottom bar holding the home, membership, activity and profile
 * fragments, plus account upkeep around it. On create it checks for a newer app version, registers
 * for events and, when no VPN is connected, fetches the device's area and IP. On every resume it
 * queries the bind code and then verifies the token, which either stores membership data or logs
 * out. Logout reports a disconnect, wipes preferences and profiles, and restarts at LoginActivity.
 * An update goes from a dialog to a download dialog to install.
 */
package de.blinkt.openvpn.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.JsonObject;
import com.next.easynavigation.view.EasyNavigationBar;
import com.nuts.rocket.R;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.fragments.ActivityFragment;
import de.blinkt.openvpn.fragments.HomeFragment;
import de.blinkt.openvpn.fragments.MineFragment;
import de.blinkt.openvpn.fragments.NewVipFragment;
import de.blinkt.openvpn.http.api.ApiStore;
import de.blinkt.openvpn.model.ServiceProfile;
import de.blinkt.openvpn.model.UpdateDto;
import de.blinkt.openvpn.model.UserBean;
import de.blinkt.openvpn.model.UserDevice;
import de.blinkt.openvpn.service.ChangeConnTimeService;
import de.blinkt.openvpn.service.SubmitVpnStatusService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.BackHandleable;
import unnamed.BuyNowEvent;
import unnamed.BusManager;
import unnamed.CommonUtils;
import unnamed.ConnectEvent;
import unnamed.DisconnectEvent;
import unnamed.DownloadProgressDialog;
import unnamed.EventBusRegistry;
import unnamed.JsonUtils;
import unnamed.LogUtils;
import unnamed.MemberInfoEvent;
import unnamed.PrefsUtil;
import unnamed.ProfileManager;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import unnamed.ToastUtils;
import unnamed.UpdateDialog;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity {

    @BindView(R.id.navigationBar)
    EasyNavigationBar mHomeBar;

    /**
     * tabTitles, both icon arrays and fragments are matched by index, so position i in each
     * describes the same tab; adding a tab means extending all four.
     */
    public String[] tabTitles = {"加速器", "会员", "活动", "我的"};
    public int[] normalIcons = {R.mipmap.icon_home_index_n, R.mipmap.icon_home_vip_n,
            R.mipmap.icon_menu_archiven, R.mipmap.icon_home_m_n};
    public int[] selectedIcons = {R.mipmap.icon_home_index_s, R.mipmap.icon_home_vip_s,
            R.mipmap.icon_menu_archive, R.mipmap.icon_home_m_s};

    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Set only by vpnConnection's callbacks; null until the service connects and again after it
     * disconnects.
     */
    public IOpenVPNServiceInternal vpnService;
    public final ServiceConnection vpnConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            vpnService = null;
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public void initData() {
        super.initData();
        // The try/catch makes a failure to start SubmitVpnStatusService print a stack trace
        // instead of stopping initData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(HomeActivity.this, SubmitVpnStatusService.class);
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // downloadApk later reads filesDir as the directory for the downloaded APK.
        filesDir = getFilesDir().getAbsolutePath();
        fragments.add(new HomeFragment());
        fragments.add(new NewVipFragment());
        fragments.add(new ActivityFragment());
        fragments.add(new MineFragment());

        // The bar takes over the fragments and its view pager. onBackPressed later reads the
        // pager's current index to pick the matching entry from fragments.
        mHomeBar.defaultSetting()
                .titleItems(tabTitles)
                .normalIconItems(normalIcons)
                .selectIconItems(selectedIcons)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .iconSize(26.0F)
                .tabTextSize(11)
                .tabTextTop(1)
                .lineHeight(2)
                .lineColor(Color.parseColor("#f5f5f5"))
                .normalTextColor(Color.parseColor("#999999"))
                .selectTextColor(Color.parseColor("#333333"))
                .scaleType(ImageView.ScaleType.CENTER_INSIDE)
                .navigationBackground(Color.parseColor("#ffffff"))
                .setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
                    @Override
                    public boolean onTabSelectEvent(View view, int position) {
                        return false;
                    }

                    @Override
                    public boolean onTabReSelectEvent(View view, int position) {
                        return false;
                    }
                })
                .smoothScroll(false)
                .canScroll(true)
                .mode(0)
                .navigationHeight(50)
                .hasPadding(true)
                .textSizeType(1)
                .setOnTabLoadListener(new EasyNavigationBar.OnTabLoadListener() {
                    @Override
                    public void onTabLoadCompleteEvent() {
                    }
                })
                .build();
    }

    /**
     * Switches to the tab index carried by the event. It is delivered on the main thread because
     * it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyNow(BuyNowEvent event) {
        mHomeBar.selectTab(event.getPosition(), false);
    }

    @Override
    public void onBackPressed() {
        // The visible fragment gets the first chance at back: if it implements BackHandleable and
        // returns true, the activity stays. An exception during the lookup is printed, and the
        // default back behaviour runs.
        int currentItem = -1;
        Fragment currentFragment;
        try {
            currentItem = mHomeBar.getViewPager().getCurrentItem();
            currentFragment = fragments.get(currentItem);
            if (currentFragment instanceof BackHandleable) {
                if (((BackHandleable) currentFragment).handleBackPressed()) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();    // Fragment没有处理，调用 Activity 的方法
    }

    public UpdateDialog updateDialog;
    public DownloadProgressDialog downloadDialog;
    public String filesDir;    // 文件目录

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAppVersion();
        // Pairs with the unregister in onDestroy; onBuyNow only receives events while this
        // activity is registered.
        EventBusRegistry.getInstance().register(this);
        // Skipped when a VPN is already connected, so the stored device_area and device_ip keep
        // their earlier values.
        if (!VpnStatus.isVpnConnected()) {
            fetchUserAreaIp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusRegistry.getInstance().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("onNewIntent===================");
        // A connect extra of "1" posts a ConnectEvent. A page extra is parsed as a tab index, so
        // for example "1" selects the membership tab.
        String connect = intent.getStringExtra("connect");
        if (connect != null && connect.equals("1")) {
            BusManager.getInstance().post(new ConnectEvent());
        }
        String page = intent.getStringExtra("page");
        if (page != null) {
            mHomeBar.selectTab(Integer.parseInt(page), false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. verifyToken is called only from queryBindCode's onSuccess, so a
        // failed bind-code query also skips the token check.
        queryBindCode();
    }

    public final void verifyToken() {
        RetrofitClient.getInstance().create(ApiStore.class)
                .checkToken()
                .compose(SchedulerUtils.ioToMain())
                .as(bindLifecycle())
                .subscribe(new ApiCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean data, String msg) {
                        // An expired session comes back through onSuccess with this exact message,
                        // so it is matched by its text and leads to logout.
                        if ((msg != null) && (msg.equals("登录已过期，请重新登录"))) {
                            ToastUtils.show(HomeActivity.this, msg);
                            logout();
                        } else {
                            LogUtils.debug("验证通过=====" + JsonUtils.toJson(data));
                            // The whole bean is stored as JSON, and selected fields are also
                            // stored under their own keys. MemberInfoEvent then passes end times
                            // and level to subscribers.
                            PrefsUtil.putString("user_bean", JsonUtils.toJson(data));      // 会员信息

                            PrefsUtil.putString("END_TIME", data.getEndTime());
                            PrefsUtil.putString("SVIP_END_TIME", data.getSvipEndTime());
                            PrefsUtil.putLong("FREE_END_TIME", data.getFreeEndTime());	//（免费时长终止时间）
                            PrefsUtil.putInt("buy_level", data.getLevel());

                            MemberInfoEvent event = new MemberInfoEvent();
                            event.setEndTime(data.getEndTime());
                            event.setSvipEndTime(data.getSvipEndTime());
                            event.setLevel(data.getLevel());
                            BusManager.getInstance().post(event);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                    }
                });
    }

    public final void checkAppVersion() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appCode", "aivpn");
        RetrofitClient.getInstance().create(ApiStore.class)
                .checkVersion(jsonObject)
                .compose(SchedulerUtils.ioToMain())
                .as(bindLifecycle())
                .subscribe(new ApiCallback<UpdateDto>() {

                    @Override
                    public void onSuccess(UpdateDto data, String msg) {
                        if (data != null) {
                            // Only a strictly higher server version code shows the dialog; an
                            // equal code or null data does nothing.
                            if (data.getVcode() > CommonUtils.getVersionCode(HomeActivity.this)) {
                                showUpdateDialog(data);
                            }
                        }
                    }
                });
    }

    public final void queryBindCode() {
        RetrofitClient.getInstance().create(ApiStore.class)
                .queryUserBindCode()
                .compose(SchedulerUtils.ioToMain())
                .as(bindLifecycle())
                .subscribe(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        PrefsUtil.putString("band_code" , data); // 绑定码
                        verifyToken();
                    }
                });
    }

    public final void fetchUserAreaIp() {
        RetrofitClient.getInstance().create(ApiStore.class)
                .getUserAreaIp()
                .compose(SchedulerUtils.ioToMain())
                .as(bindLifecycle())
                .subscribe(new ApiCallback<UserDevice>() {

                    @Override
                    public void onSuccess(UserDevice data, String msg) {
                        if (data != null) {
                            PrefsUtil.putString("device_area", data.getArea());
                            PrefsUtil.putString("device_ip", data.getIp());
                            LogUtils.debug("area--------" + data.getArea());
                            LogUtils.debug("ip--------" + data.getIp());
                        }
                    }
                });
    }

    /**
     * Reports a disconnect for the first stored profile, together with the stored user id, device
     * id, IP and area. With no stored profiles, nothing is sent.
     */
    public final void reportDisconnect() {
        List<ServiceProfile> mServiceProfiles = new ArrayList<>();
        List<ServiceProfile> profiles = ProfileManager.getInstance().getProfileStore().loadAll();
        if (profiles != null) {
            mServiceProfiles.addAll(profiles);
        }
        if (mServiceProfiles.size() == 0) return;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", PrefsUtil.getString("user_id"));
        jsonObject.addProperty("deviceId", PrefsUtil.getInt("device_id"));
        jsonObject.addProperty("lineId", mServiceProfiles.get(0).getId());
        jsonObject.addProperty("ip", PrefsUtil.getString("device_ip"));
        jsonObject.addProperty("area", PrefsUtil.getString("device_area"));

        RetrofitClient.getInstance().create(ApiStore.class)
                .disConnect(jsonObject)
                .compose(SchedulerUtils.ioToMain())
                .as(bindLifecycle())
                .subscribe(new ApiCallback<Object>() {

                    @Override
                    public void onSuccess(Object data, String msg) {
                        LogUtils.debug("断开上报成功");
                    }
                });
    }

    public final void logout() {
        reportDisconnect();     // reads the stored line and device before both are cleared
        PrefsUtil.clear();      // 清空用户信息
        // After the clear, only these two keys are written back, so every other stored value is
        // gone.
        PrefsUtil.putBoolean("first_come_app", true); // 是否是第一次使用APP
        PrefsUtil.putString("reconnect_times", "2"); // 重连次数
        if (VpnStatus.isVpnConnected()) {
            // The disconnect is posted only while connected; the profile store is cleared whether
            // or not a VPN was up.
            BusManager.getInstance().post(new DisconnectEvent());
        }
        ProfileManager.getInstance().getProfileStore().clear();
        stopService(new Intent(HomeActivity.this, ChangeConnTimeService.class));
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes this activity and the rest of its task, so
        // back from the login screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 显示升级信息提示框
     */
    public final void showUpdateDialog(final UpdateDto updateDto) {
        // The force flag is handed to UpdateDialog; onCancel does nothing here.
        updateDialog = new UpdateDialog(this, updateDto.getUpdateContent(), updateDto.isForceUpdate(), new UpdateDialog.Callback() {
            @Override
            public void onUpdate() {
                downloadApk(updateDto.getDownloadAddr());
            }

            @Override
            public void onCancel() {
            }
        });
        updateDialog.show();
    }

    /**
     * 下载APK并弹出安装
     */
    public void downloadApk(String url) {
        // The callback's onCancel reads the downloadDialog field, so it acts on the dialog
        // assigned here.
        downloadDialog = new DownloadProgressDialog(this, filesDir, url, new DownloadProgressDialog.Callback() {
            @Override
            public void onCancel() {
                downloadDialog.dismiss();
                ToastUtils.show(HomeActivity.this, "下载失败，请稍后再试");
            }

            @Override
            public void onInstall(String pathName) {
                // onInstall and onDownloaded both end in installApk; only onDownloaded shows a
                // toast first.
                installApk(pathName);
            }

            @Override
            public void onDownloaded(String pathName) {
                ToastUtils.show(HomeActivity.this, "下载完成");
                installApk(pathName);
            }
        });
        downloadDialog.show();
    }

    public void installApk(String pathName) {
        // Passes the downloaded file path straight to AppUtils.installApp.
        AppUtils.installApp(pathName);
    }
}
