/*
 * Shows two shortcuts into system settings under a fixed title. set1 opens the battery
 * optimization settings list through a plain action intent, and set2 hands off to
 * AutoStartUtils.openSettings.
 */
package de.blinkt.openvpn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nuts.rocket.R;

import unnamed.AutoStartUtils;

public class AntiStopActivity extends BaseActivity {

    @BindView(R.id.top_title)
    TextView mTitle;

    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.set1)
    public void battery(View view) {
        // Only the action is set, with no package or data, so the system resolves the general
        // battery optimization list rather than a page for this app.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        startActivity(intent);
    }

    @OnClick(R.id.set2)
    public void autoStart(View view) {
        AutoStartUtils.openSettings(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_antistop;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText("后台防中断设置");
    }

}
