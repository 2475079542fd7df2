// Stand-in for AgentWeb's WebViewClient (the AgentWeb library is not served by any registry):
// Android's own client, whose default loads every URL in the WebView.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
