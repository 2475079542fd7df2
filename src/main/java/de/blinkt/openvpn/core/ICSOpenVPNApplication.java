/*
 * Application entry point that starts libraries in two stages: onCreate always keeps the instance,
 * initialises utilcode and pre-initialises UMConfigure. onPolicyAgreed reads the device id and
 * fully starts analytics. It runs at start only if the stored flag is true, or later when the user
 * agrees. The static imei and userBean are shared across screens.
 */
package de.blinkt.openvpn.core;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.umeng.commonsdk.UMConfigure;

import de.blinkt.openvpn.model.UserBean;

import unnamed.CommonUtils;
import unnamed.PrefsUtil;

/**
 * The app's Application. At start it sets up utilcode and pre-initialises analytics;
 * analytics start in full, and the device id is read, only once the user has agreed to the
 * privacy policy (onPolicyAgreed: at start when the agreement is stored, or when the user agrees).
 */
public class ICSOpenVPNApplication extends Application {

    private static ICSOpenVPNApplication instance;
    /** The device id sent at login and register. */
    public static String imei;
    /** The signed-in user, as the last login left it. */
    public static UserBean userBean;

    public static ICSOpenVPNApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance() and getContext() work for everything run after it; before
        // onCreate, getContext() has no instance to read.
        instance = this;
        // utilcode (AppUtils.installApp) works through the application it is given here.
        Utils.init(this);
        UMConfigure.preInit(this, umengAppKey(), umengChannel());
        if (PrefsUtil.getBoolean("is_agree_policy")) {
            onPolicyAgreed();
        }
    }

    /** Runs once the user has agreed to the privacy policy. */
    public void onPolicyAgreed() {
        // Sets imei only while it is still empty, so a second call to onPolicyAgreed leaves it
        // unchanged.
        CommonUtils.initDeviceId(this);
        UMConfigure.init(this, umengAppKey(), umengChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    private String umengAppKey() {
        // Both values come from the manifest's meta-data; a missing entry gives "" rather than
        // null.
        return CommonUtils.getMetaData(this, "UMENG_APPKEY");
    }

    private String umengChannel() {
        return CommonUtils.getMetaData(this, "UMENG_CHANNEL_VALUE");
    }
}
