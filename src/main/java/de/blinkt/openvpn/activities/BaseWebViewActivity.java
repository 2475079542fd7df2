/*
 * Shows a web page in an AgentWeb-managed WebView under a title bar. Callers start it through
 * Companion.start or launch, which put the title and url extras that onCreate reads. A missing or
 * empty url finishes the activity before any AgentWeb exists. The custom webViewClient catches
 * navigation to the QQ service host and opens it through MembershipState instead. Back presses
 * from the system or the title bar step back through page history and close the activity only when
 * there is none, and pause, resume and destroy are forwarded to AgentWeb when it exists.
 */
package de.blinkt.openvpn.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebCreator;
import com.just.agentweb.WebLifeCycle;
import com.just.agentweb.WebViewClient;
import com.nuts.rocket.R;

import kotlin.text.StringsKt;

import unnamed.ActivityWebviewBinding;
import unnamed.Constants;
import unnamed.MembershipState;

public final class BaseWebViewActivity extends BaseActivity {

    public static final Companion Companion = new Companion();
    public AgentWeb agentWeb;
    public ActivityWebviewBinding binding;
    public final WebViewClient webViewClient;

    /**
     * Static helper reached through the Companion field; it holds the start entry point.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * The extra keys must match the ones onCreate reads; a null title is shown as an empty
         * string.
         */
        public final void start(final Context context, final String title, final String url) {
            final Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    public BaseWebViewActivity() {
        // Built once per instance and handed to AgentWeb in onCreate; if it is not passed there,
        // the interception below never runs.
        this.webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                // Links to the QQ service host are handed off instead of being loaded here
                if (StringsKt.contains(url, Constants.QIDIAN_QQ_HOST, false)) {
                    MembershipState.openQidian(BaseWebViewActivity.this.context);
                    // Returning true tells the WebView not to load the link itself.
                    return true;
                }
                // Every other url follows AgentWeb's default handling.
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
    }

    /**
     * Handler for the title bar back view. The WebView is reached through agentWeb, its WebCreator
     * and getWebView, and each of these may be null. Any null in that chain counts as no history,
     * so the activity simply finishes.
     */
    public static final void onBackClick(final BaseWebViewActivity baseWebViewActivity, final View view) {
        boolean canGoBack = false;
        final AgentWeb agentWeb = baseWebViewActivity.agentWeb;
        if (agentWeb != null) {
            final WebCreator webCreator = agentWeb.getWebCreator();
            if (webCreator != null) {
                final WebView webView = webCreator.getWebView();
                if (webView != null && webView.canGoBack()) {
                    canGoBack = true;
                }
            }
        }
        if (canGoBack) {
            final AgentWeb agentWeb3 = baseWebViewActivity.agentWeb;
            if (agentWeb3 != null) {
                final WebCreator webCreator = agentWeb3.getWebCreator();
                if (webCreator != null) {
                    final WebView webView2 = webCreator.getWebView();
                    if (webView2 != null) {
                        webView2.goBack();
                    }
                }
            }
        } else {
            baseWebViewActivity.finish();
        }
    }

    /**
     * Same as Companion.start, for callers that do not hold the Companion reference.
     */
    public static final void launch(final Context context, final String title, final String url) {
        BaseWebViewActivity.Companion.start(context, title, url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Mirrors onBackClick, but falls through to the default back behaviour instead of calling
     * finish directly.
     */
    @Override
    public void onBackPressed() {
        boolean canGoBack = false;
        final AgentWeb agentWeb = this.agentWeb;
        if (agentWeb != null) {
            final WebCreator webCreator = agentWeb.getWebCreator();
            if (webCreator != null) {
                final WebView webView = webCreator.getWebView();
                if (webView != null && webView.canGoBack()) {
                    canGoBack = true;
                }
            }
        }
        if (canGoBack) {
            final AgentWeb agentWeb2 = this.agentWeb;
            if (agentWeb2 != null) {
                final WebCreator webCreator = agentWeb2.getWebCreator();
                if (webCreator != null) {
                    final WebView webView2 = webCreator.getWebView();
                    if (webView2 != null) {
                        webView2.goBack();
                    }
                }
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ActivityWebviewBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        final Intent intent = this.getIntent();
        String title;
        // A missing intent or title extra gives an empty title rather than null.
        if (intent == null || (title = intent.getStringExtra("title")) == null) {
            title = "";
        }
        this.binding.topBar.topTitle.setText(title);
        this.binding.topBar.backView.setOnClickListener(view -> onBackClick(this, view));
        final Intent intent2 = this.getIntent();
        String url;
        if (intent2 != null) {
            url = intent2.getStringExtra("url");
        }
        else {
            url = null;
        }
        // With no url, agentWeb is never created and stays null, which is why the back and
        // lifecycle methods all check it.
        if (url == null || url.length() == 0) {
            this.finish();
        } else {
            // The page fills the container. Passing webViewClient is what routes QQ host links to
            // openQidian.
            this.agentWeb = AgentWeb.with(this).setAgentWebParent(this.binding.container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator().setWebViewClient(this.webViewClient).createAgentWeb().ready().go(url);
        }
    }

    @Override
    public void onDestroy() {
        final AgentWeb agentWeb = this.agentWeb;
        if (agentWeb != null) {
            // The web view is torn down before the activity's own onDestroy runs.
            final WebLifeCycle webLifeCycle = agentWeb.getWebLifeCycle();
            if (webLifeCycle != null) {
                webLifeCycle.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        final AgentWeb agentWeb = this.agentWeb;
        if (agentWeb != null) {
            final WebLifeCycle webLifeCycle = agentWeb.getWebLifeCycle();
            if (webLifeCycle != null) {
                webLifeCycle.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        final AgentWeb agentWeb = this.agentWeb;
        if (agentWeb != null) {
            final WebLifeCycle webLifeCycle = agentWeb.getWebLifeCycle();
            if (webLifeCycle != null) {
                webLifeCycle.onResume();
            }
        }
        super.onResume();
    }
}
