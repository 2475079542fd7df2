// Stand-in for UMeng's analytics set-up (com.umeng.umsdk:common). The real SDK's classes fail the
// JVM's bytecode verifier under Robolectric and would send data to UMeng's servers; this keeps the
// calls the app makes and whether analytics may run: only after init, which the app calls once the
// privacy policy is granted.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // appKey, deviceType and pushSecret are ignored here, unlike the real SDK, which registers
        // the app with the key.
        initialized = true;
        Log.i("UMConfigure", "init channel=" + channel);
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        Log.i("UMConfigure", "policy granted=" + granted);
    }

    /** Whether events are recorded: init has run. */
    public static boolean isInit() {
        return initialized;
    }
}
