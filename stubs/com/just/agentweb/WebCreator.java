// Stand-in for AgentWeb's WebCreator (the AgentWeb library is not served by any registry).
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
