/*
 * Binds HomeActivity's navigation bar field to its view in the inflated layout, and clears that
 * link again when the binding is released.
 */
package de.blinkt.openvpn.activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.next.easynavigation.view.EasyNavigationBar;
import com.nuts.rocket.R;

public class HomeActivity_ViewBinding implements Unbinder {
    public HomeActivity target;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity homeActivity, View view) {
        // Keeping the activity lets unbind reach it later; a null target marks a binding that was
        // already released.
        this.target = homeActivity;
        homeActivity.mHomeBar = Utils.findRequiredViewAsType(view, R.id.navigationBar, "field 'mHomeBar'", EasyNavigationBar.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        HomeActivity homeActivity = this.target;
        if (homeActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the field means a second unbind call hits the null check and
        // throws instead of clearing again.
        this.target = null;
        homeActivity.mHomeBar = null;
    }
}
