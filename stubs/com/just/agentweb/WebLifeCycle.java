// Stand-in for AgentWeb's WebLifeCycle (the AgentWeb library is not served by any registry):
// passes the host's lifecycle on to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onPause();

    void onResume();

    void onDestroy();
}
