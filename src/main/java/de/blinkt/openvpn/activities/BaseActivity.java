/*
 * Gives every screen one start-up order: the layout is set, ButterKnife binds the views, then
 * initView() (title, then views) and initData() run, so both hooks see bound fields. A dialog
 * built on first use shows and hides a spinner, and the three lifecycle getters all return the
 * activity itself.
 */
package de.blinkt.openvpn.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import butterknife.ButterKnife;

import com.nuts.rocket.R;

/**
 * Base of the app's screens: onCreate sets the layout of getLayoutId(), binds the ButterKnife
 * views and handlers (the screen's _ViewBinding), then runs initView() and initData(). It also
 * holds the loading indicator and hands itself out as the LifecycleOwner that requests are tied to.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Context context = this;
    public Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId() falls back to getLayoutResId(), whose default is 0, so a screen must
        // override one of them with a real layout id.
        setContentView(getLayoutId());
        // Runs after setContentView because binding looks the views up in the content just set;
        // without that order the bound fields would stay null.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /** The screen's layout; a screen overrides this or getLayoutResId(). */
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    /** Runs once the views are bound; initTitle() and initViews() are its parts. */
    public void initView() {
        initTitle();
        initViews();
    }

    public void initTitle() {
    }

    public void initViews() {
    }

    /** Runs after initView(). */
    public void initData() {
    }

    /** Shows the loading indicator (a spinner in a dialog) unless it is already up. */
    public void showLoading() {
        // Built on the first call and reused afterwards, so repeated calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.common_dialog);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Skipped while the activity is finishing, since showing a window for a closing activity
        // can fail.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    /** Hides the loading indicator; safe to call when it isn't showing. */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    /** The owner whose DESTROYED state drops a request's callbacks: this activity. */
    public LifecycleOwner bindLifecycle() {
        return this;
    }

    public LifecycleOwner bindToLifecycle() {
        return this;
    }

    public LifecycleOwner lifecycleProvider() {
        return this;
    }
}
