/*
 * Manages the user's connections with two lists. One shows the account's device records from
 * getUserDeviceList; the other shows the current links from getUserLinkList, with the current and
 * maximum counts. onCreate builds the connected list, loads the links and starts a one-second loop
 * that re-binds its rows so elapsed times keep counting. It then registers on the bus so that a
 * DisconnectEvent reloads the links. The activity binds OpenVPNService in onResume, unbinds in
 * onPause and keeps the binder in service, and disconnect buttons on connected rows open a
 * confirmation dialog.
 */
package de.blinkt.openvpn.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nuts.rocket.R;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.http.api.ApiStore;
import de.blinkt.openvpn.model.ConnectionDTO;
import de.blinkt.openvpn.model.UserDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiCallback;
import unnamed.BaseListAdapter;
import unnamed.BusManager;
import unnamed.ConfirmDialog;
import unnamed.DisconnectEvent;
import unnamed.JsonUtils;
import unnamed.ListViewHolder;
import unnamed.LogUtils;
import unnamed.MembershipState;
import unnamed.PrefsUtil;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import org.greenrobot.eventbus.Subscribe;

public class ConnectManagerActivity extends BaseActivity {

    /**
     * Adapter for the account's device records shown in mListView.
     */
    public DeviceAdapter deviceAdapter;
    /**
     * Device records fed to deviceAdapter; loadDevices appends to this list.
     */
    public List<UserDevice> devices = new ArrayList<>();
    /**
     * Adapter for the current links in rvCurrentDevices; its data is replaced on every loadLinks.
     */
    public ConnectedDeviceAdapter connectedDeviceAdapter;
    /**
     * Created in initConnectedDevices to drive the refresh loop; onDestroy uses both handler and
     * refreshTask.
     */
    public Handler handler;
    public Runnable refreshTask;
    /**
     * Shown when a connected row's disconnect button is tapped, and dismissed in onDestroy.
     */
    public ConfirmDialog disconnectDialog;

    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;

    @BindView(R.id.area_list)
    RecyclerView mListView;
    @BindView(R.id.record_view)
    LinearLayout mRecordView;

    @BindView(R.id.now_phone)
    TextView mNowUserPhone;

    @BindView(R.id.top_title)
    TextView mTitle;
    @BindView(R.id.rv_current_devices)
    RecyclerView rvCurrentDevices;
    @BindView(R.id.tv_count_current)
    TextView tvCountCurrent;
    @BindView(R.id.tv_count_max)
    TextView tvCountMax;


    public IOpenVPNServiceInternal service;
    /**
     * While bound, the binder is wrapped as IOpenVPNServiceInternal. service is null before the
     * connection and after a disconnect, so users must check it.
     */
    public final ServiceConnection serviceConnection  = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ConnectManagerActivity.this.service = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ConnectManagerActivity.this.service = null;
        }
    };


    @OnClick(R.id.back_view)
    public void back(View sender) {
        finish();
    }

    /**
     * Bus callback on the main thread, so the adapter and text views can be updated directly; a
     * disconnect reloads the link list and counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void disConnect(DisconnectEvent event){
        LogUtils.debug("断开连接了==");
        loadLinks();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_manager;
    }

    @Override
    public void initData() {
        super.initData();
        // The current account's mobile number comes from preferences under the key mobile.
        mNowUserPhone.setText(PrefsUtil.getString("mobile"));
        loadDevices();
    }

    @Override
    public void initViews() {
        super.initViews();
        mTitle.setText("连接管理");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);
        mListView.setNestedScrollingEnabled(false);

        deviceAdapter = new DeviceAdapter();
        mListView.setAdapter(deviceAdapter);

        disconnectDialog = new ConfirmDialog(this, "断开后该设备的连接会中断", "断开",
                "取消", true, new ConfirmDialog.Callback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it uses rvCurrentDevices, which must be bound by then.
        initConnectedDevices();
        // Pairs with the unregister in onDestroy; without it, disConnect never receives
        // DisconnectEvent.
        BusManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
        // Stops the self-reposting refresh loop, which would otherwise keep running after the
        // activity is gone.
        handler.removeCallbacks(refreshTask);
        // Any exception from dismissing the dialog is ignored.
        try {
            disconnectDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the bind in onResume, so each visible period holds exactly one binding.
        unbindService(serviceConnection);
    }

    @Override
    public void onResume() {
        super.onResume();
        // BIND_AUTO_CREATE creates the service if needed. serviceConnection fills service once the
        // connection is made, which can happen after onResume returns.
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void loadDevices() {
        RetrofitClient.getInstance().create(ApiStore.class).getUserDeviceList()
                .subscribeOn(SchedulerUtils.io()).as(bindLifecycle())
                .subscribe(new ApiCallback<List<UserDevice>>() {
                    @Override
                    public void onSuccess(List<UserDevice> data, String msg) {
                        LogUtils.debug("设备记录=" + JsonUtils.toJson(data));
                        // Results are appended, and loadDevices is called only from initData, so
                        // the list is filled once.
                        devices.addAll(data);
                        // The empty view appears only when there are no device records and the VPN
                        // is not connected at this moment.
                        if (devices.size() == 0 && !VpnStatus.isConnected()) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                        deviceAdapter.submitList(devices);
                    }
                });
    }

    public final void initConnectedDevices() {
        /// 初始化RecyclerView
        rvCurrentDevices.setLayoutManager(new LinearLayoutManager(this));
        rvCurrentDevices.setNestedScrollingEnabled(false);
        connectedDeviceAdapter = new ConnectedDeviceAdapter();
        connectedDeviceAdapter.setOnConnectedDeviceDisconnectClickListener(new OnDisconnectClickListener() {
            @Override
            public void onDisconnectClick(UserDevice device) {
                // 在这里处理断开按钮点击事件
                disconnectDialog.show();
            }
        });
        rvCurrentDevices.setAdapter(connectedDeviceAdapter);
        loadLinks();

        // The no-argument Handler uses the looper of the thread running onCreate, the main thread,
        // so the task runs on the UI thread.
        handler = new Handler();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Re-binding every row recomputes the connection time from linkStart, so the shown
                // duration grows by one second per tick.
                connectedDeviceAdapter.notifyDataSetChanged();
                // 每隔1秒刷新一次
                handler.postDelayed(this, 1000L);
            }
        };
        // Posting starts the first refresh at once; each run then reschedules itself 1000 ms
        // later.
        handler.post(refreshTask);
    }

    public final void loadLinks() {
        RetrofitClient.getInstance().create(ApiStore.class).getUserLinkList()
                .subscribeOn(SchedulerUtils.io()).as(bindLifecycle())
                .subscribe(new ApiCallback<ConnectionDTO>() {
                    @Override
                    public void onSuccess(ConnectionDTO data, String msg) {
                        // A null response shows dashes for both counts, unlike a known empty list,
                        // which shows 0 current links.
                        if (data != null) {
                            // Counts become text by string concatenation, so a maxNum of 3 shows
                            // as 3.
                            tvCountMax.setText("" + data.getMaxNum());
                            if (data.getLinkList() != null && data.getLinkList().size() > 0) {
                                connectedDeviceAdapter.submitList(data.getLinkList());
                                tvCountCurrent.setText(""+data.getLinkList().size() );
                            } else {
                                connectedDeviceAdapter.submitList(null);
                                tvCountCurrent.setText( "0");
                            }
                        } else {
                            tvCountMax.setText("-");
                            connectedDeviceAdapter.submitList(null);
                            tvCountCurrent.setText( "-");
                        }
                    }
                });
    }

    public class DeviceAdapter extends BaseListAdapter<UserDevice, ListViewHolder> {

        @Override
        public ListViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            return new ListViewHolder(R.layout.listitem_device, parent);
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int positionInList, UserDevice item) {
            holder.setText(R.id.name, item.getBrand() + " " + item.getModel())
                    .setText(R.id.time, item.getLinkStart());
            // Area and IP are shown only together, on two lines; if either is null, the row shows
            // a placeholder.
            if (item.getArea() != null && item.getIp() != null) {
                holder.setText(R.id.area, item.getArea() + "\nIP地址：" + item.getIp());
            } else {
                holder.setText(R.id.area, "----(IP地址：----)");
            }
        }
    }


    public interface OnDisconnectClickListener {
        void onDisconnectClick(UserDevice device);
    }

    public class ConnectedDeviceAdapter extends BaseListAdapter<UserDevice, ListViewHolder> {

        /**
         * Set through setOnConnectedDeviceDisconnectClickListener; while it is null, disconnect
         * taps do nothing.
         */
        public OnDisconnectClickListener listener;

        @Override
        public ListViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            return new ListViewHolder(R.layout.activity_connect_manager_item, parent);
        }
        @Override
        public void onBindViewHolder(ListViewHolder holder, int positionInList, UserDevice item) {
            // 设置数据到视图中
            ((TextView)holder.getView(R.id.tv_device_name)).setText(item.getBrand() + " " + item.getModel());
            // A fresh listener is set on every bind because rows are recycled; it captures the
            // item bound now, so a tap reports that row's device.
            holder.getView(R.id.btn_disconnect).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        listener.onDisconnectClick(item);
                    }
                }
            });

            ((TextView)holder.getView(R.id.tv_device_location)).setText(item.getArea());

            String startTimeStr = item.getLinkStart();
            // With no start time, both time fields show a dash; otherwise the raw start time is
            // shown, and formatElapsed turns it into the elapsed duration.
            if (TextUtils.isEmpty(startTimeStr)) {
                ((TextView)holder.getView(R.id.tv_start_time)).setText("-");
                ((TextView)holder.getView(R.id.tv_connection_time)).setText("-");
            } else {
                String duration = MembershipState.formatElapsed(startTimeStr);
                ((TextView)holder.getView(R.id.tv_start_time)).setText(startTimeStr);
                ((TextView)holder.getView(R.id.tv_connection_time)).setText("已连接：" + duration);
            }

        }
        public void setOnConnectedDeviceDisconnectClickListener(OnDisconnectClickListener listener) {
            this.listener = listener;
        }

    }
}
