// Stand-in for the OpenVPN engine's log line (the engine is not in this repo and can't be had
// from a registry).
package de.blinkt.openvpn.core;

import android.content.Context;

public class LogItem {
    private final String message;

    public LogItem(String message) {
        this.message = message;
    }

    public String getString(Context context) {
        // The context is ignored; the real LogItem uses it to format resource-based messages.
        return message;
    }
}
