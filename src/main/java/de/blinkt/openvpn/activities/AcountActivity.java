/*
 * Shows the account screen with a title, the membership tier and the VIP and SVIP end dates read
 * from PrefsUtil. edit_pass opens ReSetPassActivity. initView picks one of three sets of texts
 * from MembershipState.
 */
package de.blinkt.openvpn.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nuts.rocket.R;

import unnamed.ActivityNavigator;
import unnamed.PrefsUtil;
import unnamed.MembershipState;

public class AcountActivity extends BaseActivity {

    @BindView(R.id.top_title)
    TextView mTitle;
    @BindView(R.id.vip_name)
    TextView mVipName;
    @BindView(R.id.vip_date)
    TextView mVipDate;
    @BindView(R.id.svip_date)
    TextView mSVipDate;
    @BindView(R.id.vip_view)
    LinearLayout mVipView;

    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.edit_pass)
    public void editPass(View view) {
        ActivityNavigator.start(this, ReSetPassActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText("账号与安全");
        // isMaxLevel is checked first, so it wins if isLevelInProgress would also be true; only
        // this branch makes container_svip visible.
        if (MembershipState.isMaxLevel()) {
            mVipName.setText("SVIP");
            String endTime = PrefsUtil.get("END_TIME");
            // A null or empty END_TIME shows the not-opened placeholder instead of a blank, while
            // SVIP_END_TIME is shown exactly as stored.
            if (endTime == null || endTime.isEmpty()) {
                mVipDate.setText("未开通");
            } else {
                mVipDate.setText(endTime);
            }
            mSVipDate.setText(PrefsUtil.get("SVIP_END_TIME"));
            findViewById(R.id.container_svip).setVisibility(View.VISIBLE);
        } else if (MembershipState.isLevelInProgress()) {
            mVipName.setText("VIP");
            // In this branch END_TIME is displayed without the null or empty check used in the
            // branch above.
            mVipDate.setText(PrefsUtil.get("END_TIME"));
            mSVipDate.setText("未开通");
        } else {
            mVipName.setText("暂未开通会员");
            mVipDate.setText("未开通");
            mSVipDate.setText("未开通");
        }
    }
}
