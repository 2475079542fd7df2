// Stand-in for UMeng's event analytics (com.umeng.umsdk:common): events are logged, and only once
// UMConfigure.init has run (after the privacy policy grant), as the real SDK sends nothing before.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (UMConfigure.isInit()) {
            // The event is only logged, whereas the real SDK records events for upload.
            Log.i("MobclickAgent", eventId + (label == null ? "" : " " + label));
        }
    }
}
