/*
 * Home-screen tab that hosts a web page: initView enables JavaScript and keeps navigation inside
 * the view, lazyInit loads the page on the first resume only, and back presses walk the page
 * history before reaching the activity.
 */
package de.blinkt.openvpn.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.nuts.rocket.R;

import unnamed.BackHandleable;
import unnamed.Constants;

/**
 * The 活动 tab: shows the activity page in its WebView, loaded when the tab is first shown. Back
 * goes back in the page history while there is some.
 */
public class ActivityFragment extends BackHandleable {

    @BindView(R.id.webview)
    WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_activity;
    }

    @Override
    public void initView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void lazyInit() {
        // Loaded here rather than in initView, so the page is fetched only when the tab is first
        // shown.
        mWebView.loadUrl(Constants.ACTIVITY_URL);
    }

    @Override
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // true tells the host the press was used; at the first page false lets the activity
            // act.
            return true;
        }
        return false;
    }
}
