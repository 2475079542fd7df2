/*
 * Runs a one-second timer that counts connection time in the "reconnect_time" preference and posts
 * it as formatted text on the event bus. The count is reset whenever the service is created or
 * destroyed. A screen broadcast receiver tracks whether the screen is on. If the screen stays off
 * for a 600-tick countdown while the VPN is connected or connecting, the timer posts a disconnect,
 * and the receiver posts a connect again on unlock. Each tick also posts the remaining free time
 * until a stored end time passes.
 */
package de.blinkt.openvpn.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.BusManager;
import unnamed.DisconnectEvent;
import unnamed.LogUtils;
import unnamed.MembershipState;
import unnamed.PrefsUtil;
import unnamed.ReconnectTimeEvent;
import unnamed.ConnectEvent;
import unnamed.TimeFormatter;

public class ChangeConnTimeService extends Service {
    private static final String TAG = ChangeConnTimeService.class.getSimpleName();
    Timer timer = null;
    private long freeEndTime = 0;
    private boolean screenOn = true;
    private boolean reconnectPending = false;
    /**
     * Ticks left before a locked-screen disconnect; 10 * 60 ticks of one second each is ten
     * minutes.
     */
    private int reconnectCountdown = 10 * 60;

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
        // Zeroed before the first tick, which runs at once (delay 0), so the posted count starts
        // from 1.
        PrefsUtil.putInt("reconnect_time",0);
        LogUtils.log("计时清0---1");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ChangeConnTimeService.onTimerTick(ChangeConnTimeService.this);
            }
        }, 0, 1000);
        registerScreenReceiver();
        // Zero turns off the free-time countdown in tickReconnect; purchased users get 0 whatever
        // value is stored.
        freeEndTime = PrefsUtil.getLong("FREE_END_TIME");
        if (MembershipState.isPurchased()) {
            freeEndTime = 0;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerScreenReceiver() {
        // 创建IntentFilter对象
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenOn = true;
                if (reconnectPending) {
                    reconnectPending = false;
                    // 屏幕解锁，VPN已经断开，且需要进行重新连接，立即重新连接
                    BusManager.getInstance().post(new ConnectEvent());
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                // Restarting the countdown on each screen-off makes the ten minutes count from the
                // moment the screen went off.
                reconnectCountdown = 10 * 60;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        LogUtils.log("计时服务结束了");
        LogUtils.log("计时清0---4");
        if (timer != null)
            timer.cancel();
        PrefsUtil.putInt("reconnect_time",0);
        super.onDestroy();
    }

    /**
     * Called every second by the timer.
     * 计时器
     */
    private void tickReconnect() {
        int connectTime = PrefsUtil.getInt("reconnect_time");
        PrefsUtil.putInt("reconnect_time",++connectTime);
        ReconnectTimeEvent event = new ReconnectTimeEvent();
        event.setText(TimeFormatter.format(connectTime));
        BusManager.getInstance().post(event);

        // 计数：锁屏10分钟后仍在连接则断开，待解锁后重连
        reconnectCountdown--;
        // Holds only on the exact tick that reaches 0; the next tick takes it to -1 and it is
        // reset to 600, so while the screen is on it just cycles every 601 ticks.
        if (reconnectCountdown == 0 && screenOn == false && (VpnStatus.isConnected() || VpnStatus.isConnecting())) {
            reconnectPending = true;
            BusManager.getInstance().post(new DisconnectEvent());
        }
        if (reconnectCountdown < 0) {
            reconnectCountdown = 10 * 60;
        }

        if (freeEndTime > 0 && !MembershipState.isPurchased()) {
            long delta = freeEndTime - System.currentTimeMillis();
            if (delta > 0) {
                // Remaining time in whole seconds, truncated: a delta of 90500 ms posts the
                // formatting of 90.
                BusManager.getInstance().post(TimeFormatter.format((int) (delta / 1000)));
            } else {
                if (!MembershipState.isPurchased()) {
                    BusManager.getInstance().post("freeHoursTimeUp");
                }
                // Cleared so the time-up message is posted only once.
                freeEndTime = 0;
            }
        }
    }

    static void onTimerTick(ChangeConnTimeService service) {
        service.tickReconnect();
    }

}
