/*
 * Runs the home tab of a VPN client: it picks a server line, starts and stops the tunnel, and
 * shows progress, traffic, latency and membership time. A press of the start button sets the
 * connecting flag, shows progress, starts a 15-second timeout and asks for a link token. On
 * success, connectWithProfile downloads or reuses the profile file, a single-thread executor
 * parses and saves it, and launchVpn starts LaunchVPN. From then on, VpnStatus.updateState
 * callbacks move the screen between idle, connecting and connected, and they clear the connecting
 * flag and the timeout. Listeners, event-bus registration and the service binding start in
 * onViewCreated and end in onDestroyView or onDestroy.
 */
package de.blinkt.openvpn.fragments;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;
import com.umeng.analytics.MobclickAgent;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.activities.BaseWebViewActivity;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.activities.LoginActivity;
import de.blinkt.openvpn.activities.ProvinceLineActivity;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.http.api.ApiStore;
import de.blinkt.openvpn.model.CheckVpn;
import de.blinkt.openvpn.model.CheckVpnResponse;
import de.blinkt.openvpn.model.MessageContainerDto;
import de.blinkt.openvpn.model.MessageDTO;
import de.blinkt.openvpn.model.ServiceProfile;
import de.blinkt.openvpn.service.ChangeConnTimeService;
import de.blinkt.openvpn.views.CircleProgress;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiError;
import unnamed.MessageDialog;
import unnamed.DownloadCallback;
import unnamed.JsonUtils;
import unnamed.SchedulerUtils;
import unnamed.ConfirmDialog;
import unnamed.VpnDisconnectedEvent;
import unnamed.VpnProfile;
import unnamed.DownloadTask;
import unnamed.Constants;
import unnamed.BusManager;
import unnamed.Downloader;
import unnamed.BackHandleable;
import unnamed.DisconnectEvent;
import unnamed.LogUtils;
import unnamed.ApiCallback;
import unnamed.NetworkUtils;
import unnamed.BuyNowEvent;
import unnamed.LogoutEvent;
import unnamed.TimeFormatter;
import unnamed.Preferences;
import unnamed.CommonUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ConnectEvent;
import unnamed.RemainTimeEvent;
import unnamed.ToastUtils;
import unnamed.MemberInfoEvent;
import unnamed.ConnectFailDialog;
import unnamed.MembershipState;
import unnamed.RetrofitClient;
import unnamed.ServiceProfileManager;

/**
 * Registered in onViewCreated as a state, byte-count and log listener on VpnStatus. The state
 * callback is what ends each connection attempt, and bus subscriptions bring in membership,
 * connect, disconnect, logout and timer events.
 */
public class HomeFragment extends BackHandleable implements VpnStatus.StateListener, VpnStatus.ByteCountListener, VpnStatus.LogListener {
    /**
     * Line-picker row. It is shown when the line check fails or returns no usable line, and hidden
     * when one comes back. The network callbacks null-check it because they can arrive without a
     * bound view.
     */
    @BindView(R.id.go_line)
    RelativeLayout containerGoLine;
    /**
     * Shown while a connection is being set up, and swapped for the network info block once
     * connected.
     */
    @BindView(R.id.connect_info)
    RelativeLayout mConnectInfoRela;
    @BindView(R.id.net_info)
    RelativeLayout mNetInfoRela;
    private TextView proviceLineText;
    private TextView provinceText;
    private TextView yanchiText;
    private TextView inKbText;
    private TextView outKbText;
    private TextView connectTimeText;
    private TextView lastTimeText;
    /**
     * Per-second membership timer created in onViewCreated. It is set to null when it cancels
     * itself or when onDestroyView stops it.
     */
    private Timer timer;
    private View rootView;
    private TextView remainTimeText;
    private ImageView startOrStopButton;
    private CircleProgress progressCircular;
    /**
     * The line the start button connects to. It is set from the line-check response, from the
     * first stored profile in onResume, or by onConnect.
     */
    private ServiceProfile currentProfile;
    private ConfirmDialog netLockOpenDialog;
    private ConfirmDialog netLockCloseDialog;
    private ConfirmDialog buyMembershipDialog;
    private ImageView netLockButton;
    /**
     * Mirrors the "network_status" preference. When it is on at import time, applyProfileConfig
     * gives the profile unlimited reconnects.
     */
    public boolean netLockEnabled;
    /**
     * A single worker thread, so profile file reads and imports happen one at a time and off the
     * main thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Proxy to the bound OpenVPNService. It is null before the binding completes and after the
     * service disconnects, and disconnectVpn then skips the stop call.
     */
    private IOpenVPNServiceInternal vpnService;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // Converts the raw binder into the AIDL interface used by stopVPN.
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(binder);
            LogUtils.d("啦啦啦啦啦啦啦啦啊==========onServiceConnected");
            LogUtils.d("啦啦啦啦啦啦啦啦啊==========" + binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
            LogUtils.d("啦啦啦啦啦啦啦啦啊==========onServiceDisconnected");
        }
    };
    /**
     * Line returned by the server check. While it is non-null, onResume uses it instead of the
     * first stored profile.
     */
    private ServiceProfile pendingProfile = null;
    /**
     * The 15-second connect timeout. It is null whenever no attempt is being timed.
     */
    private CountDownTimer countDownTimer;
    /**
     * Receives ping latency in arg1 from pingServer's background thread and colours the label. For
     * example, 620 ms turns yellow and 120 ms turns green, and either value is shown followed by a
     * milliseconds unit.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (getActivity() != null) {
                if (message.arg1 >= 500) {
                    yanchiText.setTextColor(getActivity().getResources().getColor(R.color.yc_yellow));
                } else {
                    yanchiText.setTextColor(getActivity().getResources().getColor(R.color.green_text));
                }
                yanchiText.setText(message.arg1 + "毫秒");
            }

            return false;
        }
    });

    /**
     * True from a start press until the connection is up, the VPN reports disconnected, the
     * permission is refused, the token fails or the timeout fires. It blocks a second start, line
     * changes and net-lock changes.
     */
    private boolean connecting = false;

    /**
     * Ends an attempt in one step: it clears the flag, stops the timeout and posts the idle UI.
     */
    private void resetConnectState() {
        connecting = false;
        cancelCountDown();
        showDisconnectedState();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Asks the server which line this device should use, sending the channel meta-data value and
     * the Android ID in both ID slots. A usable line becomes both pendingProfile and
     * currentProfile. Any other outcome shows the picker and clears pendingProfile.
     */
    private void checkVpnLine() {
        String umengChannelValue = CommonUtils.getMetaData(requireContext(), "UMENG_CHANNEL_VALUE");
        CommonUtils.initDeviceId(requireContext());
        String androidId = CommonUtils.getAndroidId(requireContext());
        CheckVpn checkVpn = new CheckVpn(umengChannelValue, androidId, androidId);
        RetrofitClient.getInstance().create(ApiStore.class).checkVpn(checkVpn)
                .compose(SchedulerUtils.applySchedulers())
                .as(bindToLifecycle())
                .subscribe(new ApiCallback() {
                    @Override
                    public void onSuccess(Object result, String message) {
                        handleResponse((CheckVpnResponse) result, message);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        super.onApiError(error);
                        if (containerGoLine != null) {
                            containerGoLine.setVisibility(View.VISIBLE);
                        }
                        pendingProfile = null;
                    }

                    public void handleResponse(CheckVpnResponse response, String message) {
                        // Any of these counts as no line: status 0, a missing line, or a line
                        // without a file URL. For example, status 1 with a null file still shows
                        // the picker.
                        if (response.getStatus() == 0 || response.getLine() == null || response.getLine().getFile() == null) {
                            if (containerGoLine != null) {
                                containerGoLine.setVisibility(View.VISIBLE);
                            }
                            pendingProfile = null;
                            return;
                        }

                        if (containerGoLine != null) {
                            containerGoLine.setVisibility(View.GONE);
                        }
                        pendingProfile = response.getLine();
                        currentProfile = pendingProfile;
                    }
                });
    }

    /**
     * Loads server notices. A general notice becomes a scrolling banner that opens a web page when
     * tapped. An emergent notice becomes a dialog. Either is skipped if its id is already in the
     * stored "readMessagesIds" list.
     */
    private void fetchNotices() {
        RetrofitClient.getInstance().create(ApiStore.class).queryNotice()
                .compose(SchedulerUtils.applySchedulers())
                .as(bindToLifecycle())
                .subscribe(new ApiCallback() {
                    @Override
                    public void onSuccess(Object result, String message) {
                        handleMessages((MessageContainerDto) result, message);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        // A failed notice request gets the same fallback as a failed line check:
                        // the picker is shown and the pending line is dropped.
                        super.onApiError(error);
                        if (containerGoLine != null) {
                            containerGoLine.setVisibility(View.VISIBLE);
                        }
                        pendingProfile = null;
                    }

                    public void handleMessages(MessageContainerDto payload, String message) {
                        if (payload == null) {
                            return;
                        }

                        // Read ids persist in preferences. Only a confirmed emergent dialog adds
                        // to the list, so a general banner keeps showing on each fetch.
                        final List<Integer> readIds = Preferences.getList("readMessagesIds", Integer.class);
                        final MessageDTO general = payload.getGeneral();
                        if (general != null && !readIds.contains(general.getId())) {
                            String generalTitle = general.getTitle();
                            // Builds the banner prefix from the title. A title of "Update" gives
                            // "Update：" before the content, while a null or empty title gives the
                            // content alone.
                            generalTitle = generalTitle != null && !generalTitle.isEmpty() ? generalTitle + "：" : "";
                            ((TextView) rootView.findViewById(R.id.tv_advertisement)).setText(generalTitle + general.getContent());
                            rootView.findViewById(R.id.container_ad).setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(R.id.tv_advertisement)).setSelected(true);
                            rootView.findViewById(R.id.container_ad).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String token = Preferences.getString("token");
                                    // The notice URL must already carry a query string, since the
                                    // token and a millisecond timestamp are appended with "&". The
                                    // timestamp makes each opened URL distinct.
                                    String generalUrl = general.getUrl() + "&token=" + token + "&t=" + System.currentTimeMillis();
                                    BaseWebViewActivity.launch(requireContext(), "消息", generalUrl);
                                }
                            });
                        }

                        final MessageDTO emergent = payload.getEmergent();
                        if (emergent != null && !readIds.contains(emergent.getId())) {
                            final MessageDialog messageDialog = new MessageDialog(requireContext(), emergent.getContent(), new MessageDialog.Listener() {
                                @Override
                                public void onConfirm() {
                                    // The id is saved only on confirm. Cancelling leaves the
                                    // notice unread, so the dialog appears again on the next
                                    // fetch.
                                    readIds.add(emergent.getId());
                                    Preferences.putList("readMessagesIds", readIds);

                                    String token = Preferences.getString("token");
                                    String emergentUrl = emergent.getUrl() + "&token=" + token + "&t=" + System.currentTimeMillis();
                                    BaseWebViewActivity.launch(requireContext(), "消息", emergentUrl);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            messageDialog.show();
                        }
                    }
                });
    }

    /**
     * Closes any failure dialog left from an earlier attempt, then switches to the stop icon and
     * network info. The duration label restarts at zero until changeTime updates it.
     */
    private void showConnectedUi() {
        if (connectFailedDialog != null && connectFailedDialog.isShowing()) {
            connectFailedDialog.dismiss();
        }

        startOrStopButton.setImageResource(R.mipmap.icon_stop_service);
        progressCircular.setVisibility(View.GONE);
        mConnectInfoRela.setVisibility(View.GONE);
        mNetInfoRela.setVisibility(View.VISIBLE);
        connectTimeText.setText("00:00:00");
    }

    private void showConnectingUi() {
        // Checking visibility first keeps repeated connecting callbacks from restarting the
        // progress animation.
        if (progressCircular.getVisibility() != View.VISIBLE) {
            mConnectInfoRela.setVisibility(View.VISIBLE);
            mNetInfoRela.setVisibility(View.GONE);
            progressCircular.setVisibility(View.VISIBLE);
            progressCircular.startDefaultAnimation();
        }
    }

    /**
     * Resets the button to the start icon and hides both the progress and the info blocks.
     */
    private void showIdleUi() {
        startOrStopButton.setImageResource(R.mipmap.icon_start_service);
        progressCircular.setVisibility(View.GONE);
        mConnectInfoRela.setVisibility(View.GONE);
        mNetInfoRela.setVisibility(View.GONE);
    }

    /**
     * Only one failure dialog exists at a time. Both failure paths return early while it is
     * showing.
     */
    private ConnectFailDialog connectFailedDialog;

    /**
     * Confirming turns the lock off. Cancelling keeps it on. Both paths write "network_status", so
     * the switch and the preference stay in step.
     */
    private void showNetLockCloseDialog() {
        netLockCloseDialog = new ConfirmDialog(getActivity(), "若关闭网络锁功能，当意外断开连接时将，无法保护您的数据安全，是否关闭？？", "是", "否", false, new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                netLockEnabled = false;
                netLockButton.setImageResource(R.mipmap.icon_switch_close);
                Preferences.putBoolean("network_status", false);
            }

            @Override
            public void onCancel() {
                netLockEnabled = true;
                netLockButton.setImageResource(R.mipmap.icon_switch_open);
                Preferences.putBoolean("network_status", true);
            }
        });
        netLockCloseDialog.setCanceledOnTouchOutside(false);
        netLockCloseDialog.show();
    }

    /**
     * The local file name is the last URL segment, so ".../conf/line1.ovpn" becomes
     * filesDir/line1.ovpn and a file already saved there is reused without downloading. The
     * profile password is the profile token decrypted with "phone" plus the stored mobile number.
     * Any exception ends the attempt through resetConnectState.
     */
    private void connectWithProfile(ServiceProfile profile) {
        try {
            LogUtils.d("item===" + JsonUtils.toJson(profile));
            String profileUrl = profile.getFile();
            String[] segments = profileUrl.split("/");
            String filename = segments[segments.length - 1];
            String localPath = getActivity().getFilesDir().getAbsolutePath() + File.separator + filename;
            LogUtils.d("mobile=====" + Preferences.getString("mobile"));
            String phone = "phone" + Preferences.getString("mobile");
            String token = CommonUtils.decrypt(profile.getToken(), phone);
            File localFile = new File(localPath);

            mConnectInfoRela.setVisibility(View.VISIBLE);
            mNetInfoRela.setVisibility(View.GONE);

            if (localFile.exists()) {
                LogUtils.d("开始连接");
                loadProfileFromFile(localPath, filename, token);
            } else {
                downloadProfile(profile.getFile(), localPath, token);
            }
            // The analytics event reads currentProfile, not the argument. A null currentProfile
            // throws here and lands in the catch.
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "recent_use", currentProfile.getServerNameAndLineNameForReport());
        } catch (Exception e) {
            e.printStackTrace();
            resetConnectState();
        }
    }

    /**
     * Shared by the disconnect bus event and the free-trial expiry. The tag is passed along for
     * context only.
     */
    private void onStopEvent(String tag){
        disconnectVpn();
    }

    /**
     * Opens the file through a file-scheme Uri and the ContentResolver on the executor thread, so
     * parsing never blocks the UI. Failures are posted back through the handler, and the isAdded
     * check skips UI work once the fragment is detached.
     */
    private void loadProfileFromFile(String path, String name, String password) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Uri uri = new Uri.Builder().path(path).scheme("file").build();
                try {
                    ContentResolver contentResolver = getActivity().getContentResolver();
                    InputStream inputStream = contentResolver.openInputStream(uri);
                    importProfileStream(inputStream, name, password);
                } catch (Exception e) {
                    // A profile that can't be opened or read, or a screen already gone, ends the
                    // attempt as a failed connection, on the main thread while this tab is shown.
                    handler.post(() -> {
                        if (isAdded()) {
                            resetConnectState();
                            showConnectFailedUi();
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses the config, converts it to a VpnProfile named after the file and carrying the
     * decrypted password, saves it, and launches it. Parse errors are wrapped in IOException so
     * callers handle a single type. The stream is closed in finally on every path.
     */
    private void importProfileStream(InputStream inputStream, String name, String password) throws IOException {
        ConfigParser config = new ConfigParser();
        try {
            InputStreamReader isr = new InputStreamReader(inputStream);
            config.parseReader(isr);

            VpnProfile vp = config.convert();
            vp.profileName = name;
            vp.password = password;

            applyProfileConfig(vp);
            LogUtils.e("mResult=", vp.profileName);
            LogUtils.e("mResult=uuid==", vp.getUuidString());
            launchVpn(vp);

        } catch (IOException ioe) {
            StrictMath.log(2.131886356E09);
            throw ioe;
        } catch (ConfigParser.ConfigParseException cpe) {
            StrictMath.log(2.131886356E09);
            throw new IOException(cpe);
        } finally {
            inputStream.close();
        }
    }

    @Override
    public void setConnectedVPN(String message) {
    }

    /**
     * Only success is handled here. The downloaded file then goes through the same load path as a
     * cached one, and a failed download leaves the attempt for the timeout to reset.
     */
    private void downloadProfile(String url, String path, String password) {
        Downloader.getInstance()
                .create(url)
                .setPath(path)
                .setListener(new DownloadCallback() {
                    @Override
                    public void onSuccess(DownloadTask task) {
                        LogUtils.i("==下载成功=", task.getPath());
                        loadProfileFromFile(task.getPath(), task.getFileName(), password);
                    }
                })
                .start();
    }

    /**
     * Marks the saved profile as disconnected before asking the service to stop. Without a bound
     * service, only the mark is made.
     */
    private void disconnectVpn() {
        ProfileManager.setConnectedVpnProfileDisconnected(getActivity());
        if (vpnService != null) {
            try {
                vpnService.stopVPN(false);
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * Started right after connecting is set. The 1000 ms tick interval does nothing, because only
     * onFinish acts.
     */
    private void startCountDown() {
        // gives up the attempt if it is still connecting after 15 seconds
        countDownTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // An attempt the service is still making is dropped; one the service never began
                // (the profile download failed) is reset. A connected state cancels the countdown
                // before this point.
                if (connecting && VpnStatus.isConnecting()) {
                    disconnectVpn();
                } else if (connecting) {
                    resetConnectState();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * The SVIP check comes first, so a user who has both SVIP and VIP sees the SVIP end date. The
     * stored day gets a midnight time and is counted against now; an end three days away shows
     * "3天". Free-trial users see a relabelled trial text, and anyone else sees "0天".
     */
    private void updateRemainTime() {
        if (MembershipState.isSvipActive()) {
            // 能用VIP
            String svipEndTime = Preferences.getString("SVIP_END_TIME") + " 00:00:00";
            LogUtils.d("====" + svipEndTime);
            Date endTime = TimeFormatter.parseDate(svipEndTime);
            int remainDays = TimeFormatter.daysBetween(new Date(), endTime);
            LogUtils.d("剩余时间====" + remainDays);
            lastTimeText.setText(remainDays + "天");
        } else if (MembershipState.isVipActive()) {
            // 能用普通会员
            String endTimeStr = Preferences.getString("END_TIME") + " 00:00:00";
            LogUtils.d("====" + endTimeStr);
            Date endTime = TimeFormatter.parseDate(endTimeStr);
            int remainDays = TimeFormatter.daysBetween(new Date(), endTime);
            LogUtils.d("剩余时间====" + remainDays);
            lastTimeText.setText(remainDays + "天");
        } else if (MembershipState.isInFreeTrial()) {
            // 能用体验时长
            remainTimeText.setText("会员体验时间：");
            lastTimeText.setText(MembershipState.getTrialTimeText());
        } else {
            // 不能使用
            lastTimeText.setText("0天");
        }
    }

    /**
     * Only logs a "Process exited" line. Failures are handled through updateState, not here.
     */
    @Override
    public void onLogItem(final LogItem logItem) {
        if (logItem.getString(getActivity()).contains("Process exited")) {
            LogUtils.d("连接失败==============");
        }
    }

    /**
     * Success is false only together with an empty token.
     */
    public interface LinkTokenCallback {
        void onResult(boolean success, String token);
    }

    /**
     * A non-empty token is stored under Constants.LINK_TOKEN before the callback runs. An empty
     * token or a request error reports false, which makes the start flow reset its attempt.
     */
    private void fetchLinkToken(LinkTokenCallback callback) {
        RetrofitClient.getInstance().create(ApiStore.class).getLinkToken()
                .compose(SchedulerUtils.applySchedulers())
                .as(bindToLifecycle())
                .subscribe(new ApiCallback() {
                    @Override
                    public void onSuccess(Object result, String message) {
                        handleToken((String) result, message);
                    }

                    @Override
                    public void onError(java.lang.Throwable t) {
                        super.onError(t);
                        callback.onResult(false, "");
                    }

                    public void handleToken(String token, String message) {
                        if (TextUtils.isEmpty(token)) {
                            callback.onResult(false, "");
                            return;
                        }

                        Preferences.putString(Constants.LINK_TOKEN, token);
                        callback.onResult(true, token);
                    }
                });
    }

    private void pingServer() {
        final String host = currentProfile.getFile().split("//")[1].split("[:/]")[0];
        // Ping blocks, so it runs on its own thread and hands the result to the main-thread
        // handler.
        new Thread(new Runnable() {
            public void run() {
                final long latency = NetworkUtils.ping(host);
                Message msg = Message.obtain();
                msg.arg1 = Integer.parseInt(String.valueOf(latency));
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Finds the labels and wires the start and net-lock buttons. The start press works in order:
     * ignored while connecting; opens the DisconnectVPN screen when connected; and when
     * disconnected, checks the network, the chosen line, membership and the connecting flag before
     * starting.
     */
    public void initViews(View view) {
        proviceLineText = view.findViewById(R.id.provice_line);
        netLockButton = view.findViewById(R.id.net_lock);
        provinceText = view.findViewById(R.id.province);
        yanchiText = view.findViewById(R.id.yanchi_tv);
        connectTimeText = view.findViewById(R.id.connect_time);
        inKbText = view.findViewById(R.id.in_kb);
        outKbText = view.findViewById(R.id.out_kb);
        lastTimeText = view.findViewById(R.id.last_time);
        remainTimeText = view.findViewById(R.id.remain_time);
        progressCircular = view.findViewById(R.id.progress_circular);
        startOrStopButton = view.findViewById(R.id.startOrstop);
        startOrStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (VpnStatus.isConnecting()) {
                    return;
                }

                if (VpnStatus.isConnected()) {
                    Intent intent = new Intent(getActivity(), DisconnectVPN.class);
                    startActivity(intent);
                    return;
                }

                if (VpnStatus.isDisconnected()) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.showShort(getActivity(), "请联网后尝试连接");
                        return;
                    }

                    if (currentProfile == null) {
                        ToastUtils.showLong(getActivity(), "请先选择要连接的线路");
                        return;
                    }

                    // Without membership or a free trial, the press returns without any message.
                    if (!MembershipState.hasMembership() && !MembershipState.isInFreeTrial()) {
                        return;
                    }

                    // connecting is set before the asynchronous token request, so a second tap
                    // made during the request returns here.
                    if (connecting) {
                        return;
                    }
                    connecting = true;
                    showConnectingState();
                    startCountDown();

                    fetchLinkToken(new LinkTokenCallback() {
                        @Override
                        public void onResult(boolean success, String token) {
                            if (success) {
                                // Connects with whatever currentProfile holds when the token
                                // arrives, not when the button was pressed.
                                connectWithProfile(currentProfile);
                            } else {
                                resetConnectState();
                            }
                        }
                    });
                }
            }
        });
        netLockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lock is written into the profile when it is imported, so changing it during
                // an attempt or an active tunnel is refused.
                if (connecting || VpnStatus.isVpnActive()) {
                    ToastUtils.showLong(getActivity(), "请断开连接后修改设置");
                    return;
                }

                if (netLockEnabled) {
                    showNetLockCloseDialog();
                } else {
                    showNetLockOpenDialog();
                }
            }
        });
        // Restores the switch from the saved preference each time the view is built.
        if (Preferences.getBoolean("network_status")) {
            netLockEnabled = true;
            netLockButton.setImageResource(R.mipmap.icon_switch_open);
        } else {
            netLockEnabled = false;
            netLockButton.setImageResource(R.mipmap.icon_switch_close);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void change(MemberInfoEvent event) {
        updateRemainTime();
    }

    /**
     * Clears every preference and then re-seeds two values. "reconnect_times" of "2" is the value
     * applyProfileConfig uses while the net lock is off. The clear-task flags remove the old
     * activity stack before the login screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        Preferences.clear();
        Preferences.putBoolean("first_come_app", true);
        Preferences.putString("reconnect_times", "2");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void disConnect(VpnDisconnectedEvent event) {
    }

    /**
     * Checked in the order connected, disconnected, connecting. A connected report only completes
     * the attempt at LEVEL_CONNECTED: it records the start time, starts ChangeConnTimeService and
     * reports the connection. Every disconnected report resets the UI, stops that service and
     * reports a disconnect. A refused VPN permission only shows a toast, while a disconnect during
     * an attempt shows the failure dialog.
     */
    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
        if (VpnStatus.isConnected()) {
            if (level == ConnectionStatus.LEVEL_CONNECTED) {
                connecting = false;
                cancelCountDown();
                Preferences.putString("connect_begin", TimeFormatter.currentTime());
                getActivity().startService(new Intent(getActivity(), ChangeConnTimeService.class));
                showConnectedState();
                reportConnect();
            }
            return;
        }

        if (VpnStatus.isDisconnected()) {
            showDisconnectedState();
            getActivity().stopService(new Intent(getActivity(), ChangeConnTimeService.class));
            reportDisconnect();
            if (state.equals("USER_VPN_PERMISSION_CANCELLED")) {
                connecting = false;
                ToastUtils.showLong(getActivity(), "请授权后再试！");
                return;
            }
            if (connecting) {
                connecting = false;
                // showConnectFailedDialog also calls disconnectVpn, so a failed attempt leaves the
                // saved profile marked disconnected.
                requireActivity().runOnUiThread(() -> showConnectFailedDialog());
            }

            return;
        }

        if (VpnStatus.isConnecting()) {
            showConnectingState();
            return;
        }

        System.out.println("====================unknown state: " + state);
    }

    /**
     * Line changes are refused during an attempt or while the tunnel is up, because the start flow
     * reads currentProfile.
     */
    @OnClick(R.id.go_line)
    public void goLine(View view) {
        if (connecting || VpnStatus.isVpnActive()) {
            ToastUtils.showLong(getActivity(), "请断开连接后再更换线路");
            return;
        }

        Intent intent = new Intent(getActivity(), ProvinceLineActivity.class);
        startActivity(intent);
    }

    /**
     * Confirming turns the lock on and logs an analytics event. Cancelling keeps it off. Both
     * paths write "network_status".
     */
    private void showNetLockOpenDialog() {
        netLockOpenDialog = new ConfirmDialog(getActivity(), "网络锁功能开启后，将在意外断开连接时，阻断您的网络传输，保护数据安全，是否开启？", "是", "否", false, new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                netLockEnabled = true;
                netLockButton.setImageResource(R.mipmap.icon_switch_open);
                Preferences.putBoolean("network_status", true);
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "net_lock_open");
            }

            @Override
            public void onCancel() {
                netLockEnabled = false;
                netLockButton.setImageResource(R.mipmap.icon_switch_close);
                Preferences.putBoolean("network_status", false);
            }
        });
        netLockOpenDialog.setCanceledOnTouchOutside(false);
        netLockOpenDialog.show();
    }

    /**
     * With the net lock on, reconnectTimes becomes "-1". Otherwise it copies the saved value, for
     * example "2" after a logout. The profile is added to the manager, and both the profile and
     * the list are saved before launchVpn saves it again.
     */
    private void applyProfileConfig(VpnProfile vp) {
        if (Preferences.getBoolean("network_status")) {
            vp.reconnectTimes = "-1";
        } else {
            vp.reconnectTimes = Preferences.getString("reconnect_times");
        }
        ProfileManager vpl = ProfileManager.getInstance(getActivity());

        vpl.addProfile(vp);
        ProfileManager.saveProfile(getActivity(), vp);
        vpl.saveProfileList(getActivity());
    }

    /**
     * These wrappers post to the UI thread so that updateState and other callbacks can call them.
     * requireActivity throws if the fragment is detached.
     */
    private void showConnectedState() {
        requireActivity().runOnUiThread(() -> showConnectedUi());
    }

    private void showConnectingState() {
        requireActivity().runOnUiThread(() -> showConnectingUi());
    }

    private void showDisconnectedState() {
        requireActivity().runOnUiThread(() -> showIdleUi());
    }

    /**
     * Does nothing while a failure dialog is already showing. The dialog's close callback is
     * empty, and an analytics event is sent with the current line's names.
     */
    private void showConnectFailedUi() {
        if (connectFailedDialog != null && connectFailedDialog.isShowing()) {
            return;
        }
        connectFailedDialog = new ConnectFailDialog(getActivity(), () -> {
        });
        connectFailedDialog.show();

        MobclickAgent.onEvent(getActivity().getApplicationContext(), "connect_failed", currentProfile.getServerNameAndLineNameForReport());
    }

    /**
     * Stops the VPN before showing the dialog. Both steps are skipped if the dialog is already up.
     */
    private void showConnectFailedDialog() {
        if (connectFailedDialog != null && connectFailedDialog.isShowing()) {
            return;
        }
        disconnectVpn();
        showConnectFailedUi();
    }

    /**
     * Confirming closes the dialog and posts a BuyNowEvent with position 1 on the bus. Cancelling
     * just closes it.
     */
    private void showBuyMembershipDialog() {
        buyMembershipDialog = new ConfirmDialog(getActivity(), "免费体验时间已到，若要继续使用，请购买会员", "立即购买", "我知道了", false, new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                buyMembershipDialog.dismiss();
                BuyNowEvent buyNowEvent = new BuyNowEvent();
                buyNowEvent.setPosition(1);
                BusManager.getInstance().post(buyNowEvent);
            }

            @Override
            public void onCancel() {
                buyMembershipDialog.dismiss();
            }
        });
        buyMembershipDialog.setCanceledOnTouchOutside(false);
        buyMembershipDialog.show();
    }

    /**
     * Uses the first stored profile and, only when idle and disconnected, simulates a start-button
     * press so the same network, membership and duplicate checks apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnect(ConnectEvent event) {
        List<ServiceProfile> list = new ArrayList<>();
        List<ServiceProfile> profiles = ServiceProfileManager.getInstance().getProfileRepo().getProfiles();
        if (profiles != null) {
            list.addAll(profiles);
        }

        if (list.size() > 0) {
            ServiceProfile item = list.get(0);
            LogUtils.d("收到连接消息了==" + JsonUtils.toJson(item));
            if (!connecting && VpnStatus.isDisconnected()) {
                currentProfile = item;
                startOrStopButton.performClick();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view. It is kept in rootView because fetchNotices looks up
        // banner views on it later.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        this.rootView = rootView;
        initViews(rootView);
        return rootView;
    }

    /**
     * The state listener, bus registration and service binding live until onDestroy. The log and
     * byte-count listeners are removed earlier, in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unbindService(serviceConnection);
        VpnStatus.removeStateListener(this);
        BusManager.getInstance().unregister(this);
        cancelCountDown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VpnStatus.removeLogListener(this);
        VpnStatus.removeByteCountListener(this);
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the dialog may never have been created
        try {
            // A dialog that was never created throws here, and the exception is swallowed.
            connectFailedDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * A pending line from the server check takes precedence, but that branch updates neither the
     * labels nor the ping. Otherwise the first stored profile is shown and pinged, or the picker
     * prompt appears when none is stored.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pendingProfile != null) {
            currentProfile = pendingProfile;
        } else {
            List<ServiceProfile> list = new ArrayList<>();
            List<ServiceProfile> profiles = ServiceProfileManager.getInstance().getProfileRepo().getProfiles();
            if (profiles != null) {
                list.addAll(profiles);
            }
            if (list.size() > 0) {
                currentProfile = list.get(0);
                LogUtils.d("看看线路==" + JsonUtils.toJson(currentProfile));
                proviceLineText.setText(currentProfile.getServerName() + currentProfile.getLineName());
                if (currentProfile.getShortName() != null) {
                    provinceText.setText(currentProfile.getShortName());
                }
                provinceText.setVisibility(View.VISIBLE);
                pingServer();
            } else {
                provinceText.setVisibility(View.GONE);
                proviceLineText.setText("请选择线路");
            }
        }
    }

    /**
     * Registers every listener, binds OpenVPNService with auto-create, then starts the line check,
     * the notice fetch and the membership timer.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BusManager.getInstance().register(this);
        VpnStatus.addStateListener(this);
        VpnStatus.addByteCountListener(this);
        VpnStatus.addLogListener(this);

        Intent intent = new Intent(getActivity(), OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        checkVpnLine();
        fetchNotices();
        // members get their remaining days once; free-trial users get a per-second countdown
        timer = new Timer();
        // First run is immediate, then every 1000 ms. Members get a single UI update and the timer
        // cancels itself.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (MembershipState.hasMembership()) {
                    try {
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateRemainTime();
                                } catch (Exception e) {

                                }
                            }
                        });
                        timer.cancel();
                        timer = null;
                    } catch (Exception e) {

                    }
                    return;
                }

                // The trial countdown pauses while connected, so its label does not change until
                // the tunnel drops.
                if (VpnStatus.isConnected() || !MembershipState.isInFreeTrial()) {
                    return;
                }

                // Remaining trial time in milliseconds. For example, 90500 gives 90 seconds, which
                // is formatted and posted as a String event for change(String). Zero or less posts
                // "freeHoursTimeUp" and stops the timer.
                long expireAt = Preferences.getLong("FREE_END_TIME") - System.currentTimeMillis();
                if (expireAt > 0) {
                    int leftSeconds = (int) (expireAt / 1000);
                    String desc = TimeFormatter.formatSeconds(leftSeconds);
                    BusManager.getInstance().post(desc);
                } else {
                    BusManager.getInstance().post("freeHoursTimeUp");
                    timer.cancel();
                    timer = null;
                }
            }
        }, 0, 1000);
    }

    /**
     * LaunchVPN looks up the saved profile by UUID and receives the password as an extra. The
     * profile is saved first so the lookup finds it.
     */
    private void launchVpn(VpnProfile vp) {
        ProfileManager.saveProfile(getActivity(), vp);

        Intent intent = new Intent(getActivity(), LaunchVPN.class);
        intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", vp.getUuid().toString());
        LogUtils.d("UUID===" + vp.getUuid().toString());
        intent.putExtra("de.blinkt.openvpn.pas", vp.password);
        intent.putExtra("de.blinkt.openvpn.start_reason", "main profile list");
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    /**
     * Reports the first stored profile's id as lineId, not currentProfile. The request is built on
     * the main looper and bound to the fragment lifecycle.
     */
    private void reportConnect() {
        List<ServiceProfile> list = new ArrayList<>();
        List<ServiceProfile> profiles = ServiceProfileManager.getInstance().getProfileRepo().getProfiles();
        if (profiles != null) {
            list.addAll(profiles);
        }

        if (list.size() == 0) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userId", Preferences.getString("user_id"));
                jsonObject.addProperty("deviceId", Preferences.getInt("device_id"));
                jsonObject.addProperty("lineId", list.get(0).getId());
                LogUtils.d("----------调用接口使用的token:" + "******");
                RetrofitClient.getInstance().create(ApiStore.class).submitConnectInfo(jsonObject)
                        .compose(SchedulerUtils.applySchedulers())
                        .as(bindToLifecycle())
                        .subscribe(new ApiCallback() {
                            @Override
                            public void onSuccess(Object result, String message) {
                                LogUtils.d("连接成功上报");
                            }
                        });
            }
        });
    }

    /**
     * Same as reportConnect, plus the device IP, the area and the recorded connection start time.
     */
    private void reportDisconnect() {
        List<ServiceProfile> list = new ArrayList<>();
        List<ServiceProfile> profiles = ServiceProfileManager.getInstance().getProfileRepo().getProfiles();
        if (profiles != null) {
            list.addAll(profiles);
        }

        if (list.size() == 0) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userId", Preferences.getString("user_id"));
                jsonObject.addProperty("deviceId", Preferences.getInt("device_id"));
                jsonObject.addProperty("lineId", list.get(0).getId());
                jsonObject.addProperty("ip", Preferences.getString("device_ip"));
                jsonObject.addProperty("area", Preferences.getString("device_area"));
                jsonObject.addProperty("linkStart", TimeFormatter.getConnectBeginTime());
                RetrofitClient.getInstance().create(ApiStore.class).disConnect(jsonObject)
                        .compose(SchedulerUtils.applySchedulers())
                        .as(bindToLifecycle())
                        .subscribe(new ApiCallback() {
                            @Override
                            public void onSuccess(Object result, String message) {
                                LogUtils.d("断开上报成功");
                            }
                        });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopVpn(DisconnectEvent event) {
        onStopEvent("stopVpn(StopEvent event) 收到stop事件");
    }

    /**
     * Shows running totals for received and sent bytes, not the per-interval differences, updated
     * on the UI thread.
     */
    @Override
    public void onByteCount(long in, long out, long diffIn, long diffOut) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inKbText.setText(NetworkUtils.formatBytes(in));
                outKbText.setText(NetworkUtils.formatBytes(out));
            }
        });
    }

    /**
     * Every String posted on the bus lands here. "freeHoursTimeUp" ends the trial: it stops the
     * VPN and offers a purchase. Any other string is shown as the remaining time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void change(String baocunstr) {
        if (TextUtils.equals("freeHoursTimeUp", baocunstr)) {
            remainTimeText.setText("剩余使用时间：");
            lastTimeText.setText("0天");
            onStopEvent("change(String timeStr) 发来stop事件");
            showBuyMembershipDialog();
        } else {
            lastTimeText.setText(baocunstr);
        }
    }

    /**
     * Shows the formatted connection duration carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTime(RemainTimeEvent event) {
        connectTimeText.setText(event.getTimeText());
    }
}
