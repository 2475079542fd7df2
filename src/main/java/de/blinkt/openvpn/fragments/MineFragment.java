/*
 * Account screen fragment that shows the user's phone number, membership tier, expiry date and
 * bound code, and handles menu taps. Membership state is drawn in two ways: from stored
 * preferences in onResume, and from each MemberInfoEvent delivered on the main thread. Those
 * events come through the shared bus, which the fragment joins in onCreate and leaves in
 * onDestroy. Menu clicks reach onClickMenu through the binding class; most of them log an
 * analytics event, and each either opens a screen or posts a BuyNowEvent.
 */
package de.blinkt.openvpn.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nuts.rocket.R;
import com.umeng.analytics.MobclickAgent;

import de.blinkt.openvpn.activities.AboutActivity;
import de.blinkt.openvpn.activities.AcountActivity;
import de.blinkt.openvpn.activities.BandCodeActivity;
import de.blinkt.openvpn.activities.BaseWebViewActivity;
import de.blinkt.openvpn.activities.BuyRecordsActivity;
import de.blinkt.openvpn.activities.ConnectManagerActivity;
import de.blinkt.openvpn.activities.SetActivity;
import de.blinkt.openvpn.views.UserCenterItemView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityNavigator;
import unnamed.BackHandleable;
import unnamed.BuyNowEvent;
import unnamed.BusManager;
import unnamed.Constants;
import unnamed.MemberInfoEvent;
import unnamed.MembershipState;
import unnamed.PrefsUtil;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BackHandleable {
    /**
     * Badge image, hidden at level 0 and otherwise set to the SVIP or VIP picture.
     */
    @BindView(R.id.vip_dj)
    ImageView mVipImg;
    @BindView(R.id.vip_t)
    TextView mTimeView;
    @BindView(R.id.tip_tv)
    TextView mTipTv;

    @BindView(R.id.vip_date)
    TextView mVipDate;

    @BindView(R.id.user_phone)
    TextView mUserPhone;

    /**
     * onResume switches this label between the open and renew wording according to membership
     * level.
     */
    @BindView(R.id.buy_now)
    TextView tvBuyNow;

    /**
     * Menu row that shows the bound code once one is stored.
     */
    @BindView(R.id.menu_yqm)
    UserCenterItemView mYqmView;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        super.initView();
        // The phone number comes from the mobile preference and is not refreshed by events.
        mUserPhone.setText(PrefsUtil.getString("mobile"));
    }

    /**
     * EventBus calls this on the main thread, so the views can be updated directly. Unlike
     * onResume, it takes the level and end times from the event, and it leaves the buy button
     * label unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void change(MemberInfoEvent event) {
        PrefsUtil.getInt("buy_level");
        if (event.getBuyLevel() == 0){//普通用户
            mTimeView.setText("暂未开通会员");
            mTipTv.setText("开通会员享更多权益！");
            mVipImg.setVisibility(View.GONE);
            mVipDate.setText("");
        }else {
            mTimeView.setText("有效期截止：");
            // isMaxLevel decides whether the SVIP end time or the regular end time from the event
            // is shown.
            if (MembershipState.isMaxLevel()){
                mTipTv.setText("尊贵的SVIP用户欢迎您！");
                mVipImg.setImageResource(R.mipmap.ic_svip_bg);
                mVipDate.setText(event.getSvipEndTime());
            }else {
                mTipTv.setText("尊贵的VIP用户欢迎您！");
                mVipImg.setImageResource(R.mipmap.icon_vip);
                mVipDate.setText(event.getEndTime());
            }
            mVipImg.setVisibility(View.VISIBLE);
        }
        // A null or empty code leaves the row untouched, so a code already shown there is not
        // cleared.
        String bandCode = PrefsUtil.getString("band_code");
        if(bandCode!=null && !bandCode.equals("")){
            mYqmView.setView(bandCode);
        }
    }

    /**
     * One handler serves nine menu views; the binding class attaches a debouncing listener to
     * each, and the switch picks the action from the clicked view's id.
     */
    @OnClick({R.id.user_center,R.id.menu_2,R.id.menu_set,R.id.menu_help,R.id.menu_about,R.id.menu_yqm,R.id.iv_connect_manger,R.id.menu_contact,R.id.buy_now})
    public void onClickMenu(View view) {
        switch (view.getId()) {
            case R.id.menu_help:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "use_help");
                BaseWebViewActivity.launch(getActivity(), "用户帮助", Constants.HELP_URL);
                break;
            case R.id.menu_yqm:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "bind_code");
                String band_code = PrefsUtil.getString("band_code");
                // The binding screen opens only when no code is stored; once a code is bound, a
                // tap only logs the analytics event.
                if(band_code==null || band_code.equals("")){
                    ActivityNavigator.start(getActivity(), BandCodeActivity.class);
                }
                break;
            case R.id.menu_set:
                ActivityNavigator.start(getActivity(), SetActivity.class);
                break;
            case R.id.menu_about:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "about_us");
                ActivityNavigator.start(getActivity(), AboutActivity.class);
                break;
            case R.id.user_center:
                ActivityNavigator.start(getActivity(), AcountActivity.class);
                break;
            case R.id.menu_contact:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "customer_service");
                MembershipState.openCustomerService(getActivity());
                break;
            case R.id.iv_connect_manger:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "connect_management");
                ActivityNavigator.start(getActivity(), ConnectManagerActivity.class);
                break;
            case R.id.buy_now:
                // Instead of opening a screen, this posts a BuyNowEvent with position 1 on the
                // shared bus for a subscriber elsewhere to handle.
                BuyNowEvent buyNowEvent = new BuyNowEvent();
                buyNowEvent.setPosition(1);
                BusManager.getInstance().post(buyNowEvent);
                break;
            case R.id.menu_2:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "pay_history");
                ActivityNavigator.start(getActivity(), BuyRecordsActivity.class);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the membership view from preferences on every resume: buy_level 0 means no
        // membership; otherwise isMaxLevel chooses between SVIP_END_TIME and END_TIME.
        if (PrefsUtil.getInt("buy_level") == 0){//普通用户
            mTimeView.setText("暂未开通会员");
            mTipTv.setText("开通会员享更多权益！");
            mVipImg.setVisibility(View.GONE);
            mVipDate.setText("");
            tvBuyNow.setText("立即开通");
        }else {
            mTimeView.setText("有效期截止：");
            if (MembershipState.isMaxLevel()){
                mTipTv.setText("尊贵的SVIP用户欢迎您！");
                mVipImg.setImageResource(R.mipmap.ic_svip_bg);
                mVipDate.setText(PrefsUtil.getString("SVIP_END_TIME"));
            }else {
                mTipTv.setText("尊贵的VIP用户欢迎您！");
                mVipImg.setImageResource(R.mipmap.icon_vip);
                mVipDate.setText(PrefsUtil.getString("END_TIME"));

            }
            mVipImg.setVisibility(View.VISIBLE);
            tvBuyNow.setText("立即续费");
        }
        String bandCode = PrefsUtil.getString("band_code");
        if(bandCode!=null && !bandCode.equals("")){
            mYqmView.setView(bandCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the fragment stays subscribed for its whole
        // lifetime, including while paused.
        BusManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
    }

}
