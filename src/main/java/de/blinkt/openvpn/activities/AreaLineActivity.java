/*
 * Shows the VPN lines for the area code passed in the launching intent, measures each line's ping
 * latency, and lets the user connect to a line or star it as a favourite. initData hands the
 * "code" extra to loadAreaLines, which fills the shared profiles list, gives it to the adapter and
 * queues one latency task per line. Each task runs on a single background thread and posts its
 * refresh flag and result text back to the UI thread, where bindItem draws them. The refresh
 * button reruns the measurement once a 60-second countdown has run out. Row taps check membership
 * before connecting, and star taps go through FavouriteListener and updateFavourite to the server
 * and back to the row.
 */
package de.blinkt.openvpn.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;
import com.umeng.analytics.MobclickAgent;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.http.api.ApiStore;
import de.blinkt.openvpn.model.FavouriteDto;
import de.blinkt.openvpn.model.ServiceProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.BaseAdapter;
import unnamed.BaseViewHolder;
import unnamed.ConfirmDialog;
import unnamed.JsonUtils;
import unnamed.LogUtils;
import unnamed.MembershipState;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.ProfileManager;
import unnamed.RequestObservable;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import unnamed.ToastUtils;

public class AreaLineActivity extends BaseActivity implements VpnStatus.StateListener {
    @BindView(R.id.area_list)
    RecyclerView mListView;
    @BindView(R.id.right_img)
    RelativeLayout mRightRefresh;
    @BindView(R.id.top_title)
    TextView mTitle;

    /**
     * The same list instance is given to the adapter in loadAreaLines, and measureLatency indexes
     * into it by position, so it is cleared and refilled rather than replaced.
     */
    private List<ServiceProfile> profiles = new ArrayList<>();
    private ConfirmDialog dialog;


    /**
     * Being single-threaded, it pings lines one at a time in the order they were queued; onStop
     * shuts it down and measureLatency recreates it on demand.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler = new Handler(Looper.getMainLooper());
    private AreaLineAdapter adapter;
    // 倒计时
    private long countdownSeconds = 0;
    /**
     * Counts down the 60-second lock on the refresh button by writing the remaining whole seconds
     * into countdownSeconds, which reaches 0 when it finishes.
     */
    private CountDownTimer countDownTimer;

    // 延时测试的具体方法
    private void measureLatency(ServiceProfile profile, int position) {
        // 线程池在 onStop 中被关闭，返回页面后需重新创建
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            // 从配置地址中取出主机
            String ip = profile.getFile().split("//")[1].split("[:/]")[0];
            // The refresh flag is set on the main thread before the ping so that bindItem shows
            // the loading view instead of the latency text while the blocking ping runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    profiles.get(position).setRefresh(true);
                    adapter.notifyDataSetChanged();
                    LogUtils.i("--1--" + JsonUtils.toJson(adapter.getItem(position)));
                }
            });
            // Blocks this worker thread, so every later queued line waits until this ping returns.
            String time = NetworkUtils.pingLatency(ip);
            // The ping result gets the millisecond unit appended, and bindItem puts this text into
            // the row's time view.
            String latencyText = time + "毫秒";
            // 更新测速结果
            runOnUiThread(() -> {
                // Clearing the flag and storing the text together lets the next bind swap the
                // loading view back to the new latency.
                profiles.get(position).setRefresh(false);
                profiles.get(position).setYanchi(latencyText);
                adapter.notifyDataSetChanged();
                LogUtils.i("--2--" + JsonUtils.toJson(adapter.getItem(position)));
            });
        });
    }

    /**
     * Confirming opens HomeActivity with page "1"; cancelling only closes the dialog.
     */
    private void showSvipDialog() {
        dialog = new ConfirmDialog(this, "此线路仅供SVIP会员使用，请购买SVIP会员", "立即购买", "我知道了", false, new ConfirmDialog.Callback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(AreaLineActivity.this, HomeActivity.class);
                intent.putExtra("page", "1");
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Same flow as showSvipDialog; only the message differs.
     */
    private void showPaidDialog() {
        dialog = new ConfirmDialog(this, "此线路仅供付费会员使用，请购买会员资格", "立即购买", "我知道了", false, new ConfirmDialog.Callback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(AreaLineActivity.this, HomeActivity.class);
                intent.putExtra("page", "1");
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void setConnectedVPN(String uuid) {
        LogUtils.i("连接VPN-UUID 2= " + uuid);
    }

    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    @Override
    public void updateState(String state, String logMessage, int localizedResId, ConnectionStatus level, Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_arealine;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String code = intent.getStringExtra("code");
        if (code == null) {
            return;
        }
        loadAreaLines(code);
    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText("线路");
        mRightRefresh.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        adapter = new AreaLineAdapter();
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener((parent, view, position) -> {
            ServiceProfile profile = (ServiceProfile) parent.getItem(position);
            // 友盟上报点击
            MobclickAgent.onEvent(getApplicationContext(), "recent_use", profile.getServerNameAndLineNameForReport());
            // 判断会员权限
            if (MembershipState.isFreeTrialActive()) {
                connectVpn(profile);
            } else {
                // A type outside 0, 1 and 2 matches no case, so the tap does nothing.
                switch (profile.getType()) {
                    case 0:
                        // 免费服务器直接连接
                        connectVpn(profile);
                        break;
                    case 1:
                        if (MembershipState.isPurchased()) {
                            connectVpn(profile);
                        } else {
                            showPaidDialog();
                        }
                        break;
                    case 2:
                        if (MembershipState.isMaxLevel()) {
                            connectVpn(profile);
                        } else {
                            // SVIP服务器需要SVIP会员
                            showSvipDialog();
                        }
                        break;
                }
            }
        });
        // 60s 的倒计时
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownSeconds = millisUntilFinished / 1000;
            }

            @Override
            public void onFinish() {
                countdownSeconds = 0;
            }
        };
        adapter.setEventListener(new AreaLineAdapter.FavouriteListener() {

            // The callback gets the resulting favourite state rather than a success flag: true
            // after a successful add, false on failure so the star goes back to empty.
            private void finishAddFavourite(ServiceProfile profile, AreaLineAdapter.FavouriteCallback callback, boolean success) {
                if (success) {
                    profile.setFavourite(true);
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            // On success the resulting state is false, so the star empties; on failure true is
            // passed so the star stays full.
            private void finishRemoveFavourite(ServiceProfile profile, AreaLineAdapter.FavouriteCallback callback, boolean success) {
                if (success) {
                    profile.setFavourite(false);
                    callback.onResult(false);
                } else {
                    callback.onResult(true);
                }
            }

            @Override
            public void onAddFavourite(ServiceProfile profile, AreaLineAdapter.FavouriteCallback callback) {
                // The server result is turned into the favourite state through finishAddFavourite
                // before it reaches the row.
                updateFavourite(profile.getId(), true, success -> finishAddFavourite(profile, callback, success));
            }

            @Override
            public void onRemoveFavourite(ServiceProfile profile, AreaLineAdapter.FavouriteCallback callback) {
                updateFavourite(profile.getId(), false, success -> finishRemoveFavourite(profile, callback, success));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VpnStatus.removeStateListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VpnStatus.addStateListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 确保在活动停止时关闭线程池
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    @OnClick(R.id.right_img)
    public void refresh(View view) {
        if (countdownSeconds != 0) {
            ToastUtils.show(this, countdownSeconds + "秒后可重测...");
            return;
        } else {
            ToastUtils.show(this, "测速中60秒后可重测...");
            countdownSeconds = 60;
            countDownTimer.start();
        }
        // Same rule as in loadAreaLines: with a stored buy_level above 0 every line is measured,
        // otherwise only type 0 lines are.
        int level = PrefsUtil.getInt("buy_level");
        for (int i = 0; i < profiles.size(); i++) {
            if (level > 0) {
                measureLatency(profiles.get(i), i);
            } else {
                if (profiles.get(i).getType() == 0) {
                    measureLatency(profiles.get(i), i);
                }
            }
        }
    }

    /**
     * Sends the line id in a FavouriteDto to the add or remove endpoint, depending on isFavourite.
     * The callback gets true from onSuccess and false from onError, and the request is bound to
     * the activity lifecycle.
     */
    private void updateFavourite(int id, boolean isFavourite, ResultCallback callback) {
        if (isFavourite) {
            RetrofitClient.getInstance().create(ApiStore.class)
                    .addFavourite(new FavouriteDto(id))
                    .subscribeOn(SchedulerUtils.io())
                    .bindLifecycle(bindToLifecycle())
                    .subscribe(new ApiCallback() {
                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            callback.onResult(false);
                        }

                        @Override
                        public void onSuccess(Object data, String message) {
                            callback.onResult(true);
                        }
                    });
        } else {
            RetrofitClient.getInstance().create(ApiStore.class)
                    .removeFavourite(new FavouriteDto(id))
                    .subscribeOn(SchedulerUtils.io())
                    .bindLifecycle(bindToLifecycle())
                    .subscribe(new ApiCallback() {
                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            callback.onResult(false);
                        }

                        @Override
                        public void onSuccess(Object data, String message) {
                            callback.onResult(true);
                        }
                    });
        }

    }

    /**
     * The network check comes first and ends with a toast and no request. The request body is
     * {"code": code}. On error only the base handling runs, so the list keeps its current
     * contents.
     */
    private void loadAreaLines(String code) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", code);
        RequestObservable call = RetrofitClient.getInstance().create(ApiStore.class)
                .getProviceAreaLine(jsonObject)
                .subscribeOn(SchedulerUtils.io())
                .bindLifecycle(bindToLifecycle());
        call.subscribe(new ApiCallback<List<ServiceProfile>>() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(List<ServiceProfile> data, String message) {
                // Clearing and refilling keeps the list instance the adapter already holds, so it
                // stays in step with the positions used by measureLatency.
                profiles.clear();
                profiles.addAll(data);
                adapter.submitList(profiles);
                int level = PrefsUtil.getInt("buy_level");
                // 只要进入页面就开始测试
                for (int i = 0; i < profiles.size(); i++) {
                    if (level > 0) {
                        measureLatency(profiles.get(i), i);
                    } else {
                        if (profiles.get(i).getType() == 0) {
                            measureLatency(profiles.get(i), i);
                        }
                    }
                }
            }
        });
    }

    // 连接VPN
    private void connectVpn(ServiceProfile profile) {
        // 断开当前连接后连接所选线路
        ProfileManager.getInstance().getService().disconnect();
        // The connection is started from this screen, then HomeActivity opens with "connect" set
        // to "1".
        ProfileManager.getInstance().getService().connect(profile);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("connect", "1");
        startActivity(intent);
    }

    /**
     * true means the server call finished through onSuccess, false that it ended in onError.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }


    /**
     * An inner class, so it reads the activity's state and sends star taps to the
     * FavouriteListener set by initView.
     */
    public class AreaLineAdapter extends BaseAdapter {
        private FavouriteListener listener;

        /**
         * Puts the star back in place of the progress view and sets the profile flag and icon from
         * the resulting state, not from whether the request succeeded.
         */
        public void applyStarAfterRemove(BaseViewHolder holder, ServiceProfile profile, boolean isFavourite) {
            holder.getView(R.id.img_p).setVisibility(View.VISIBLE);
            holder.getView(R.id.pb_favourite).setVisibility(View.GONE);
            profile.setFavourite(isFavourite);

            if (isFavourite) {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
            } else {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
            }
        }

        /**
         * Same steps as applyStarAfterRemove, used when the tap added a favourite.
         */
        public void applyStarAfterAdd(BaseViewHolder holder, ServiceProfile profile, boolean isFavourite) {
            holder.getView(R.id.img_p).setVisibility(View.VISIBLE);
            holder.getView(R.id.pb_favourite).setVisibility(View.GONE);
            profile.setFavourite(isFavourite);

            if (isFavourite) {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
            } else {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
            }
        }

        /**
         * While a request is in flight the star is INVISIBLE, so this check drops repeat taps and
         * allows only one request per row at a time.
         */
        private void onFavouriteClick(BaseViewHolder holder, ServiceProfile profile, View v) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            // ⭐ 切换到 loading
            holder.getView(R.id.img_p).setVisibility(View.INVISIBLE);
            holder.getView(R.id.pb_favourite).setVisibility(View.VISIBLE);
            // The profile's current state picks the call: a starred line is removed, an unstarred
            // line is added.
            if (profile.isFavourite()) {
                if (listener != null) {
                    listener.onRemoveFavourite(profile, success -> applyStarAfterRemove(holder, profile, success));
                }
            } else {
                if (listener != null) {
                    listener.onAddFavourite(profile, success -> applyStarAfterAdd(holder, profile, success));
                }
            }


        }

        /**
         * Fills the name (server name followed by line name), the provider and the latency text.
         * It then sets the badge and latency views from buy_level and the line type, and sets the
         * star from the profile.
         */
        public void bindItem(BaseViewHolder holder, int position, ServiceProfile item) {
            holder.setText(R.id.name, item.getServerName() + item.getLineName())
                    .setText(R.id.provider, item.getProvider())
                    .setText(R.id.time, item.getYanchi());
            int level = PrefsUtil.getInt("buy_level");
            // The free badge depends only on the type, whatever the user's level.
            if (item.getType() == 0) {
                holder.getView(R.id.free).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.free).setVisibility(View.GONE);
            }
            // Paying users see latency or loading on every line and no VIP badges.
            if (level > 0) {
                holder.getView(R.id.iv_svip).setVisibility(View.GONE);
                holder.getView(R.id.vip_img).setVisibility(View.GONE);
                // 测速中显示 loading，否则显示延迟
                if (item.isRefresh()) {
                    holder.getView(R.id.loading).setVisibility(View.VISIBLE);
                    holder.getView(R.id.time).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.loading).setVisibility(View.GONE);
                    holder.getView(R.id.time).setVisibility(View.VISIBLE);
                }
            } else {
                // Non-paying users get latency only on type 0 lines; type 2 shows the SVIP badge
                // and any other type shows the VIP badge, each with no latency.
                if (item.getType() == 0) {
                    holder.getView(R.id.vip_img).setVisibility(View.GONE);
                    holder.getView(R.id.iv_svip).setVisibility(View.GONE);
                    if (item.isRefresh()) {
                        holder.getView(R.id.loading).setVisibility(View.VISIBLE);
                        holder.getView(R.id.time).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.loading).setVisibility(View.GONE);
                        holder.getView(R.id.time).setVisibility(View.VISIBLE);
                    }
                } else if (item.getType() == 2) {
                    holder.getView(R.id.time).setVisibility(View.GONE);
                    holder.getView(R.id.loading).setVisibility(View.GONE);
                    holder.getView(R.id.vip_img).setVisibility(View.GONE);
                    holder.getView(R.id.iv_svip).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.time).setVisibility(View.GONE);
                    holder.getView(R.id.loading).setVisibility(View.GONE);
                    holder.getView(R.id.vip_img).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_svip).setVisibility(View.GONE);
                }
            }
            // 收藏状态
            if (item.isFavourite()) {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
            } else {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
            }

            // The listener is set again on every bind so it always holds the item now shown in
            // this reused holder.
            holder.getView(R.id.img_p).setOnClickListener(v -> onFavouriteClick(holder, item, v));
        }

        @Override
        public BaseViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            // Each row is inflated from listitem_arealine.
            return new BaseViewHolder(R.layout.listitem_arealine, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
            // Items are cast to ServiceProfile, so the list may only hold that type.
            bindItem((BaseViewHolder) holder, position, (ServiceProfile) item);
        }

        public void setEventListener(FavouriteListener favouriteListener) {
            listener = favouriteListener;
        }

        /**
         * Implemented in initView; each method must finally call its callback, or the row keeps
         * showing the progress view.
         */
        public interface FavouriteListener {
            void onAddFavourite(ServiceProfile profile, FavouriteCallback result);

            void onRemoveFavourite(ServiceProfile profile, FavouriteCallback callback);
        }

        // 结果 回调
        public interface FavouriteCallback {
            /**
             * isFave is the favourite state the row should show, not whether the request
             * succeeded.
             */
            void onResult(boolean isFave);
        }

    }
}
