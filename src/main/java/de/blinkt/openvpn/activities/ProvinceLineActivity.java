/*
 * Shows three lists for picking a line: up to five recently used lines with ping times, the
 * province areas the server returns, and the user's favourite lines on a second tab. initData
 * loads the areas and recent lines through ApiStore, and results come back on the main thread
 * through ioToMain. Tapping a line or an area checks the line type against MembershipState. It
 * then either saves that line as the only stored profile and opens HomeActivity with a connect
 * flag, or shows an upgrade dialog. Latency tests run one at a time on a single-thread executor
 * and post spinner and result updates back to the UI thread; a 60-second countdown limits how
 * often they can be rerun. Favourite toggles go through updateFavourite, and each adapter listener
 * turns its success flag into the star state to show.
 */
package de.blinkt.openvpn.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import de.blinkt.openvpn.model.ProvinceArea;
import de.blinkt.openvpn.model.ServiceProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.BaseListAdapter;
import unnamed.CommonViewHolder;
import unnamed.ConfirmDialog;
import unnamed.Constants;
import unnamed.JsonUtils;
import unnamed.LineDbManager;
import unnamed.LogUtils;
import unnamed.MembershipState;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import unnamed.TipDialog;
import unnamed.ToastUtils;

/**
 * Screen listing recent lines, province areas and favourite lines. It registers with VpnStatus while
 * resumed (see onResume and onPause).
 */
public class ProvinceLineActivity extends BaseActivity implements VpnStatus.StateListener {

    @BindView(R.id.last_view)
    LinearLayout mLastView;
    @BindView(R.id.area_list)
    RecyclerView mProviceListView;

    @BindView(R.id.tv_more_area)
    TextView tvMoreArea;
    @BindView(R.id.last_list)
    RecyclerView mLastList;
    @BindView(R.id.last_count)
    TextView mLastCount;

    @BindView(R.id.fav_area_list)
    RecyclerView mFavRecyclerView;
    /**
     * Holds at most five recent lines from the server. testLatency writes its result to the line
     * it was given, so the order may change while tests are pending.
     */
    public List lastProfiles = new ArrayList<>();

    /**
     * Backing list for areaAdapter. loadProvinces clears and refills this same instance on each
     * successful load, then submits it again.
     */
    public List areaList = new ArrayList<>();

    /**
     * A single worker thread, so latency tests queued by loadLastLines or refreshLast run strictly
     * one after another in submission order. onDestroy shuts it down.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    // Resubmits the recent lines to their adapter
    public Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            lastAdapter.submitList(lastProfiles);
            return false;
        }
    });


    /**
     * The three adapters stay null until initView runs. The network callbacks and latency
     * runnables below use them without a null check.
     */
    public LastLineAdapter lastAdapter = null;
    public AreaAdapter areaAdapter = null;
    public FavLineAdapter favAdapter = null;


    @Override
    public int getLayoutId() {
        return R.layout.activity_province_line;
    }

    /**
     * Builds the recent, province and favourite lists and wires their click and favourite
     * listeners, plus the 60-second retest timer. The loaders in initData submit data to these
     * adapters.
     */
    @Override
    public void initView() {
        super.initView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mLastList.setLayoutManager(layoutManager);
        lastAdapter = new LastLineAdapter();
        mLastList.setAdapter(lastAdapter);
        // Tapping a recent line connects to it directly when MembershipState allows it; otherwise
        // it shows the matching purchase dialog.
        lastAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, View view, int position) {

                ServiceProfile profile = lastAdapter.getItem(position);

                // Moves the tapped line to index 0 of lastProfiles by exchanging it with the
                // current first entry; for example, tapping index 3 of [A,B,C,D] leaves [D,B,C,A].
                // The adapter is not notified here.
                Collections.swap(lastProfiles, 0, position);
                MobclickAgent.onEvent(getApplicationContext(), "recent_use", profile.getServerNameAndLineNameForReport());


                // An active free trial skips the type check, so every line type connects.
                // Otherwise type 0 always connects, type 1 needs isPurchased, and type 2 needs
                // isMaxLevel. Any other type value falls through the switch and does nothing.
                if (MembershipState.isFreeTrialActive()) {
                    connectProfile(profile);
                } else {
                    switch (profile.getType()) {
                        case 0:
                            connectProfile(profile);
                            break;
                        case 1:
                            if (MembershipState.isPurchased()) {
                                connectProfile(profile);
                            } else {
                                showPaidDialog();
                            }
                            break;
                        case 2:
                            if (MembershipState.isMaxLevel()) {
                                connectProfile(profile);
                            } else {
                                showSvipDialog();
                            }
                            break;
                    }
                }

            }
        });

        // Adapter requests for favourite changes are sent to the server through updateFavourite.
        // The adapter's callback then gets the star state to show, not the raw success flag.
        lastAdapter.setEventListener(new LastLineAdapter.Listener() {
            @Override
            public void requestFavourite(ServiceProfile profile, LastLineAdapter.Callback callback) {
                // Adding: on success the line becomes a favourite and the callback gets true; on
                // failure it gets false, so the star stays empty.
                FavouriteCallback favouriteCallback = result -> {
                    if (result) {
                        profile.setFavourite(true);
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                };

                updateFavourite(profile.getId(), true, favouriteCallback);
            }

            @Override
            public void requestUnfavourite(ServiceProfile profile, LastLineAdapter.Callback callback) {
                // Removing reverses the mapping: success reports false (star emptied), and failure
                // reports true, so the star stays full.
                FavouriteCallback favouriteCallback = result -> {
                    if (result) {
                        profile.setFavourite(false);
                        callback.onResult(false);
                    } else {
                        callback.onResult(true);
                    }
                };


                updateFavourite(profile.getId(), false, favouriteCallback);
            }
        });

        LinearLayoutManager provinceLayout = new LinearLayoutManager(this);
        mProviceListView.setLayoutManager(provinceLayout);
        areaAdapter = new AreaAdapter();
        mProviceListView.setAdapter(areaAdapter);
        areaAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, View view, int position) {

                // An area with a count of 0 only shows a tip dialog whose confirm does nothing.
                // Any other count asks the server for a matching line through connectByCode.
                if (areaAdapter.getItem(position).getCount() == 0) {
                    TipDialog dialog = new TipDialog(ProvinceLineActivity.this, "暂无可用节点，敬请期待", "确定", new TipDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    dialog.show();
                } else {
                    ProvinceArea provinceArea = areaAdapter.getItem(position);
                    connectByCode(provinceArea.getCode());
                }
                // The analytics event is logged for every tap, including taps on areas with no
                // lines.
                MobclickAgent.onEvent(getApplicationContext(), "province_use", areaAdapter.getItem(position).getName());
            }
        });


        // Counts down 60 seconds in one-second ticks, and refreshLast reads refreshCountdown to
        // decide whether a retest is allowed.
        refreshTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Stores whole seconds left; for example, 45300 ms remaining gives 45. onFinish
                // resets the value to 0, which lets refreshLast run again.
                refreshCountdown = millisUntilFinished / 1000;
            }

            @Override
            public void onFinish() {
                refreshCountdown = 0;

            }
        };

        // The favourite list uses the same membership checks as the recent list when tapped. It
        // does not reorder anything.
        favAdapter = new FavLineAdapter();
        favAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, View view, int position) {
                ServiceProfile profile = favAdapter.getItem(position);
                MobclickAgent.onEvent(getApplicationContext(), "recent_use", profile.getServerNameAndLineNameForReport());
                if (MembershipState.isFreeTrialActive()) {
                    connectProfile(profile);
                } else {
                    switch (profile.getType()) {
                        case 0:
                            connectProfile(profile);
                            break;
                        case 1:
                            if (MembershipState.isPurchased()) {
                                connectProfile(profile);
                            } else {
                                showPaidDialog();
                            }
                            break;
                        case 2:
                            if (MembershipState.isMaxLevel()) {
                                connectProfile(profile);
                            } else {
                                showSvipDialog();
                            }
                            break;
                    }
                }
            }
        });
        // Besides asking the server, these handlers mark the same line id in the recent list at
        // once, without waiting for the server result. Only the first matching entry is changed.
        favAdapter.setEventListener(new FavLineAdapter.Listener() {
            @Override
            public void requestFavourite(ServiceProfile profile, FavLineAdapter.Callback callback) {
                FavouriteCallback favouriteCallback = result -> {
                    if (result) {
                        profile.setFavourite(true);
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                };
                updateFavourite(profile.getId(), true, favouriteCallback);
                // This local lastProfiles hides the field and holds whatever getData returns from
                // the recent adapter.
                List<ServiceProfile> lastProfiles = lastAdapter.getData();
                for (ServiceProfile pro : lastProfiles) {
                    if (pro.getId() == profile.getId()) {
                        pro.setFavourite(true);
                        lastAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void requestUnfavourite(ServiceProfile profile, FavLineAdapter.Callback callback) {
                FavouriteCallback favouriteCallback = result -> {
                    if (result) {
                        profile.setFavourite(false);
                        callback.onResult(false);
                    } else {
                        callback.onResult(true);
                    }
                };
                updateFavourite(profile.getId(), false, favouriteCallback);
                List<ServiceProfile> lastProfiles = lastAdapter.getData();
                for (ServiceProfile pro : lastProfiles) {
                    if (pro.getId() == profile.getId()) {
                        pro.setFavourite(false);
                        lastAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        mFavRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFavRecyclerView.setAdapter(favAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.iv_back)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.tv_more_area)
    public void moreArea() {
        // Opens the vote page in a web view, with the stored token string appended directly to
        // Constants.VOTE_URL.
        BaseWebViewActivity.launch(this, "投票", Constants.VOTE_URL + PrefsUtil.getString("token"));
    }

    @OnClick(R.id.tv_search)
    public void goSearch(View view) {
        startActivity(new Intent(this, SearchServiceActivity.class));
    }

    @Override
    public void updateState(String status, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {

    }

    @Override
    public void setConnectedVPN(String uuid) {
        if (null != uuid) {
            de.blinkt.openvpn.core.ProfileManager.get(this, uuid);
        }
    }

    /**
     * Asks the server for lines that match a province code and handles only the first line
     * returned. A null or empty list does nothing beyond the loading indicator being hidden.
     */
    public final void connectByCode(String code) {
        if (!NetworkUtils.isNetworkAvailable(ProvinceLineActivity.this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
            return;
        }

        // The loading indicator shown here is hidden again in onComplete or onError. Without
        // network the method returns before showing it.
        showLoading();
        JsonObject param = new JsonObject();
        param.addProperty("code", code);
        RetrofitClient.getInstance().create(ApiStore.class)
                .getProviceMatchAreaLine(param)
                .compose(SchedulerUtils.ioToMain())
                .as(bindToLifecycle())
                .subscribe(new ApiCallback<List>() {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideLoading();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        hideLoading();
                    }


                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(List model, String msg) {

                        if (model != null
                                && model.size() != 0) {
                            // The element is cast to ServiceProfile because the callback is typed
                            // with a raw List.
                            ServiceProfile serviceProfile = (ServiceProfile) model.get(0);

                            if (MembershipState.isFreeTrialActive()) {
                                connectProfile(serviceProfile);
                            } else {
                                switch (serviceProfile.getType()) {
                                    case 0:
                                        connectProfile(serviceProfile);
                                        break;
                                    case 1:
                                        if (MembershipState.isPurchased()) {
                                            connectProfile(serviceProfile);
                                        } else {
                                            showPaidDialog();
                                        }
                                        break;
                                    case 2:
                                        if (MembershipState.isMaxLevel()) {
                                            connectProfile(serviceProfile);
                                        } else {
                                            showSvipDialog();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads the top-level province areas (the request sends id 0). It shows no loading indicator
     * and only logs errors through the base callback.
     */
    public final void loadProvinces() {
        if (!NetworkUtils.isNetworkAvailable(ProvinceLineActivity.this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
            return;
        }
        JsonObject param = new JsonObject();
        param.addProperty("id", 0);
        RetrofitClient.getInstance().create(ApiStore.class)
                .getProviceArea(param)
                .compose(SchedulerUtils.ioToMain())
                .as(bindToLifecycle())
                .subscribe(new ApiCallback<List<ProvinceArea>>() {

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(List<ProvinceArea> model, String msg) {
                        // The list is cleared before the new items are added, so a reload replaces
                        // the areas rather than appending to them.
                        areaList.clear();
                        areaList.addAll(model);
                        areaAdapter.submitList(areaList);

                    }
                });
    }


    /**
     * Loads the user's recently used lines, keeps the first five, shows their count, and starts a
     * latency test for each one.
     */
    public final void loadLastLines() {
        if (!NetworkUtils.isNetworkAvailable(ProvinceLineActivity.this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
            return;
        }
        showLoading();
        RetrofitClient.getInstance().create(ApiStore.class)
                .getUserUseLink()
                .compose(SchedulerUtils.ioToMain())
                .as(bindToLifecycle())
                .subscribe(new ApiCallback<List<ServiceProfile>>() {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideLoading();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        hideLoading();
                    }

                    @SuppressLint({"SetTextI18n", "CheckResult"})
                    @Override
                    public void onSuccess(List<ServiceProfile> model, String msg) {

                        // Clearing first means a reload replaces the recent lines instead of
                        // adding duplicates.
                        lastProfiles.clear();


                        // Only the first five server entries are kept; for example, 8 returned
                        // lines keep indexes 0 to 4, and 3 lines are all kept.
                        if (model.size() > 5) {
                            lastProfiles.addAll(model.stream().limit(5).collect(Collectors.toList()));
                        } else {
                            lastProfiles.addAll(model);
                        }


                        // The label shows the kept count, so 8 returned lines still show "(5)".
                        mLastCount.setText("(" + lastProfiles.size() + ")");
                        // An empty result hides the whole recent section and starts no latency
                        // tests.
                        if (lastProfiles.size() == 0) {
                            mLastView.setVisibility(View.GONE);
                        } else {
                            mLastView.setVisibility(View.VISIBLE);
                            lastAdapter.submitList(lastProfiles);

                            // Each line is passed along so the latency result is written back
                            // to it.
                            for (int i = 0; i < lastProfiles.size(); i++) {
                                ServiceProfile profile = (ServiceProfile) lastProfiles.get(i);
                                testLatency(profile, i);
                            }
                        }

                    }
                });
    }

    /**
     * Replaces every stored profile with this one, so the profile table holds exactly one line. It
     * then opens HomeActivity with "connect" set to "1".
     */
    public final void connectProfile(ServiceProfile profile) {
        LineDbManager.getInstance().getProfileDao().deleteAll();
        LineDbManager.getInstance().getProfileDao().insert(profile);
        Intent toHome = new Intent(ProvinceLineActivity.this, HomeActivity.class);
        toHome.putExtra("connect", "1");
        startActivity(toHome);
    }

    /**
     * Queues one ping for the given line on the single executor thread. Each run posts two UI
     * updates: first the spinner is shown, then the spinner is hidden and the ping result is
     * shown. The position argument is used only for the debug logs.
     */
    public final void testLatency(ServiceProfile profile, int position) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String file = profile.getFile();
                // Takes the text after the first "//" up to the next ':' or '/'; for example,
                // "a//b:c/d" yields "b". A file value without "//" makes the index lookup throw on
                // the executor thread.
                String serverAddress = file.split("//")[1].split("[:/]")[0];


                // Sets the spinner on the profile object itself, so the row that holds this object
                // shows it after the full notify, whatever its index is.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        profile.setRefresh(true);
                        lastAdapter.notifyDataSetChanged();
                        LogUtils.debug("--1--" + JsonUtils.toJson(lastAdapter.getItem(position)));
                    }
                });


                // The ping blocks this worker thread. With five lines queued, the fifth spinner
                // appears only after the first four pings have finished.
                String latencyValue = String.valueOf(NetworkUtils.ping(serverAddress));
                // The result is written back to the same object, so a later swap in lastProfiles
                // does not put the latency on the wrong line.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        profile.setRefresh(false);
                        profile.setYanchi(latencyValue);
                        lastAdapter.notifyDataSetChanged();
                        LogUtils.debug("--2--" + JsonUtils.toJson(lastAdapter.getItem(position)));
                    }
                });
            }
        });

    }


    @Override
    public void initData() {
        super.initData();
        // Areas and recent lines load as two independent requests, so either may finish first.
        loadProvinces();
        loadLastLines();
    }

    /**
     * Created in initView and started only by refreshLast.
     */
    public CountDownTimer refreshTimer;
    /**
     * Zero means a retest is allowed; any other value is the number of seconds left before the
     * next one.
     */
    public long refreshCountdown = 0L;

    @OnClick(R.id.tv_refresh)
    public void refreshLast(View view) {
        // For example, a tap 15 seconds after a retest shows the roughly 45 seconds that remain
        // and queues nothing.
        if (refreshCountdown != 0L) {
            ToastUtils.show(this, refreshCountdown + "秒后可重测...");
        } else {
            ToastUtils.show(this, "测速中60秒后可重测...");
            // Set to 60 at once, so a second tap before the first timer tick is still refused.
            refreshCountdown = 60L;
            refreshTimer.start();

            // Queues a new ping for every recent line, in list order.
            for (int i = 0; i < lastProfiles.size(); i++) {
                ServiceProfile profile = (ServiceProfile) lastProfiles.get(i);
                testLatency(profile, i);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removeStateListener in onPause.
        VpnStatus.addStateListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the listener that onResume added, so state updates reach this screen only while
        // it is resumed.
        VpnStatus.removeStateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the cooldown timer and the latency tests so neither outlives the screen.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // shutdownNow drops queued pings and interrupts the running one.
        executor.shutdownNow();
    }

    /**
     * Shows or hides the recent list on each tap; the section header stays as it is.
     */
    @OnClick(R.id.tv_show_line)
    public void showLast(View v) {

        if (mLastList.getVisibility() == View.VISIBLE) {
            mLastList.setVisibility(View.GONE);
        } else {
            mLastList.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tv_show_region)
    public void showNormal(View v) {
        if (mProviceListView.getVisibility() == View.VISIBLE) {
            mProviceListView.setVisibility(View.GONE);
        } else {
            mProviceListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row binding for recent lines. It adds a latency spinner and a favourite star whose clicks go
     * through the Listener set with setEventListener.
     */
    public class LastLineAdapter extends BaseListAdapter<ServiceProfile, CommonViewHolder> {
        @Override
        public void bindHolder(CommonViewHolder holder, int position, ServiceProfile item) {
            bindLastLine(holder, position, item);
        }

        @Override
        public CommonViewHolder onHolder(Context context, ViewGroup parent, int viewType) {
            return new CommonViewHolder(R.layout.listitem_lastline, parent);
        }

        /**
         * The row name is the server name joined directly to the line name, with no separator.
         */
        public void bindLastLine(CommonViewHolder holder, int position, ServiceProfile item) {
            holder.setText(R.id.name, item.getServerName() + item.getLineName()).setText(R.id.provider, item.getProvider());
            // The spinner and the latency text are mutually exclusive, based on the refresh flag
            // that testLatency sets and clears.
            if (item.isRefresh()) {

                holder.getView(R.id.loading).setVisibility(View.VISIBLE);
                holder.getView(R.id.time).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.loading).setVisibility(View.GONE);
                holder.getView(R.id.time).setVisibility(View.VISIBLE);
            }


            final TextView textView = (TextView) holder.getView(R.id.time);
            if (item.getYanchi() != null) {
                holder.setText(R.id.time, item.getYanchi() + "毫秒");
            }

            // Latency text must parse as an integer. Values of 500 or more turn yellow and lower
            // values turn green; for example, "730" is yellow and "120" is green. A null value
            // keeps green, and the text is not set.
            if (item.getYanchi() != null) {
                if (Integer.parseInt(item.getYanchi()) >= 500) {
                    textView.setTextColor(getResources().getColor(R.color.yc_yellow));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.green_text));
                }
            } else {
                textView.setTextColor(getResources().getColor(R.color.green_text));
            }

            if (item.isFavourite()) {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
            } else {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
            }

            // The listener is set again on every bind, so it always refers to this bind's holder
            // and item.
            holder.getView(R.id.img_p).setOnClickListener(v -> LastLineAdapter.this.onFavouriteClick(holder, item, v));
        }

        /**
         * Hides the star and shows a progress bar until the listener's callback reports the star
         * state to show.
         */
        private void onFavouriteClick(CommonViewHolder holder, final ServiceProfile item, View v) {
            // While a request is pending the star is INVISIBLE, so any further tap returns here
            // and does not send a second request.
            if (v.getVisibility() != View.VISIBLE) return;
            holder.getView(R.id.img_p).setVisibility(View.INVISIBLE);
            holder.getView(R.id.pb_favourite).setVisibility(View.VISIBLE);

            // The current favourite flag picks the request. If no listener is set, the star stays
            // hidden and the progress bar keeps showing.
            if (item.isFavourite()) {
                if (listener != null) {
                    listener.requestUnfavourite(item, result -> {
                        holder.getView(R.id.img_p).setVisibility(View.VISIBLE);
                        holder.getView(R.id.pb_favourite).setVisibility(View.GONE);
                        item.setFavourite(result);
                        if (result) {
                            ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
                        } else {
                            ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
                        }
                    });
                }
            } else {
                if (listener != null) {
                    listener.requestFavourite(item, result -> {
                        holder.getView(R.id.img_p).setVisibility(View.VISIBLE);
                        holder.getView(R.id.pb_favourite).setVisibility(View.GONE);
                        item.setFavourite(result);
                        if (result) {
                            ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
                        } else {
                            ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
                        }
                    });
                }
            }
        }

        /**
         * Set by the activity in initView through setEventListener.
         */
        public Listener listener = null;


        /**
         * Implementations must eventually call the Callback with the favourite state to show: true
         * for a full star, false for an empty one.
         */
        public interface Listener {

            void requestFavourite(ServiceProfile item, Callback callback);

            void requestUnfavourite(ServiceProfile item, Callback callback);

        }

        /**
         * Receives the new favourite state, which is written to the item and used to pick the star
         * image.
         */
        public interface Callback {
            void onResult(boolean result);
        }

        public void setEventListener(Listener listener) {
            this.listener = listener;
        }
    }

    /**
     * Row binding for province areas: the name, the line count in brackets, a short name badge,
     * and a "more" button that opens a deeper screen.
     */
    public class AreaAdapter extends BaseListAdapter<ProvinceArea, CommonViewHolder> {
        @Override
        public void bindHolder(CommonViewHolder holder, int position, ProvinceArea item) {
            bindArea(holder, position, item);
        }

        @Override
        public CommonViewHolder onHolder(Context context, ViewGroup parent, int viewType) {
            return new CommonViewHolder(R.layout.listitem_area, parent);
        }

        public void bindArea(CommonViewHolder holder, int position, ProvinceArea item) {
            holder.setText(R.id.name, item.getName()).setText(R.id.provider, "（" + item.getCount() + "）").setText(R.id.province, item.getShortName());
            // The "more" button leads by area: a count of 0 shows the tip only, a leaf area (leaf
            // == 1) opens AreaLineActivity with its code, and any other area opens
            // ProvinceAreaActivity with its id.
            holder.getView(R.id.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getCount() == 0) {
                        TipDialog dialog = new TipDialog(ProvinceLineActivity.this, "暂无可用节点，敬请期待", "确定", new TipDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                        dialog.show();
                    } else if (item.getLeaf() == 1) {

                        Intent i = new Intent(ProvinceLineActivity.this, AreaLineActivity.class);
                        i.putExtra("code", item.getCode());
                        startActivity(i);
                    } else {
                        Intent toArea = new Intent(ProvinceLineActivity.this, ProvinceAreaActivity.class);
                        toArea.putExtra("id", item.getId());
                        ProvinceLineActivity.this.startActivity(toArea);
                    }
                }
            });


            // Type 1 areas show the SVIP icon and a rounded badge background; every other type
            // uses the circle background with the icon hidden.
            if (item.getType() == 1) {
                holder.getView(R.id.iv_svip).setVisibility(View.VISIBLE);
                holder.getView(R.id.province).setBackgroundResource(R.drawable.bg_round_fffe8d15);
            } else {
                holder.getView(R.id.iv_svip).setVisibility(View.GONE);
                holder.getView(R.id.province).setBackgroundResource(R.drawable.bg_circle);
            }

        }
    }


    /**
     * Row binding for favourite lines. It uses the same star and Listener handshake as
     * LastLineAdapter, with the result handling split into two helpers.
     */
    public class FavLineAdapter extends BaseListAdapter<ServiceProfile, CommonViewHolder> {
        @Override
        public void bindHolder(CommonViewHolder holder, int position, ServiceProfile item) {
            bindFavLine(holder, position, item);
        }

        @Override
        public CommonViewHolder onHolder(Context context, ViewGroup parent, int viewType) {
            return new CommonViewHolder(R.layout.listitem_arealine, parent);
        }

        /**
         * The time text is set even when the value is null, unlike the recent list, and no latency
         * colour is applied.
         */
        public void bindFavLine(CommonViewHolder holder, int position, ServiceProfile item) {
            holder.setText(R.id.name, item.getServerName() + item.getLineName()).setText(R.id.provider, item.getProvider()).setText(R.id.time, item.getYanchi());
            // Type 0 rows show the free label plus the spinner or time. Other types hide both:
            // type 2 shows the SVIP icon, and any other non-zero type shows the VIP image.
            if (item.getType() == 0) {
                holder.getView(R.id.free).setVisibility(View.VISIBLE);
                holder.getView(R.id.vip_img).setVisibility(View.GONE);
                holder.getView(R.id.iv_svip).setVisibility(View.GONE);
                if (item.isRefresh()) {
                    holder.getView(R.id.loading).setVisibility(View.VISIBLE);
                    holder.getView(R.id.time).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.loading).setVisibility(View.GONE);
                    holder.getView(R.id.time).setVisibility(View.VISIBLE);
                }
            } else {
                holder.getView(R.id.free).setVisibility(View.GONE);
                holder.getView(R.id.time).setVisibility(View.GONE);
                if (item.getType() == 2) {
                    holder.getView(R.id.vip_img).setVisibility(View.GONE);
                    holder.getView(R.id.iv_svip).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.vip_img).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_svip).setVisibility(View.GONE);
                }

            }

            if (item.isFavourite()) {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
            } else {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
            }

            // The listener is set again on every bind, so it captures the current holder and item.
            holder.getView(R.id.img_p).setOnClickListener(v -> FavLineAdapter.this.onFavouriteClick(holder, item, v));
        }

        /**
         * Restores the star and hides the progress bar, then stores the reported state and picks
         * the full or empty image.
         */
        private void applyFavouriteResult(CommonViewHolder holder, ServiceProfile item, boolean result) {
            holder.getView(R.id.img_p).setVisibility(View.VISIBLE);
            holder.getView(R.id.pb_favourite).setVisibility(View.GONE);
            item.setFavourite(result);
            if (result) {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
            } else {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
            }


        }

        /**
         * Does the same as applyFavouriteResult; the result here is the state after a remove
         * attempt, so true means the line is still a favourite.
         */
        private void applyUnfavouriteResult(CommonViewHolder holder, ServiceProfile item, boolean result) {
            holder.getView(R.id.img_p).setVisibility(View.VISIBLE);
            holder.getView(R.id.pb_favourite).setVisibility(View.GONE);
            item.setFavourite(result);
            if (result) {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
            } else {
                ((ImageView) holder.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
            }
        }

        /**
         * A tap while the star is hidden, because a request is pending, is ignored. If no listener
         * is set, the progress bar keeps showing.
         */
        private void onFavouriteClick(CommonViewHolder holder, final ServiceProfile item, View v) {
            if (v.getVisibility() != View.VISIBLE) return;
            holder.getView(R.id.img_p).setVisibility(View.INVISIBLE);
            holder.getView(R.id.pb_favourite).setVisibility(View.VISIBLE);

            if (item.isFavourite()) {
                if (listener != null) {
                    listener.requestUnfavourite(item, result -> applyUnfavouriteResult(holder, item, result));
                }
            } else {
                if (listener != null) {
                    listener.requestFavourite(item, result -> applyFavouriteResult(holder, item, result));
                }
            }
        }

        public Listener listener = null;

        public void setEventListener(Listener listener) {
            this.listener = listener;
        }

        public interface Listener {
            void requestFavourite(ServiceProfile item, Callback callback);

            void requestUnfavourite(ServiceProfile item, Callback callback);

        }

        public interface Callback {
            void onResult(boolean result);
        }
    }


    /**
     * Shown for type 2 lines when the user is not at the top membership level. Confirm opens
     * HomeActivity with "page" set to "1", and cancel only closes the dialog.
     */
    public final void showSvipDialog() {
        dialog = new ConfirmDialog(
                ProvinceLineActivity.this,
                "此线路仅供SVIP会员使用，请购买SVIP会员",
                "立即购买",
                "我知道了", false, new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                Intent i = new Intent(ProvinceLineActivity.this, HomeActivity.class);
                i.putExtra("page", "1");
                startActivity(i);
            }
        }
        );
        dialog.show();
    }

    /**
     * Shown for type 1 lines when nothing has been purchased. It has the same buttons and
     * HomeActivity target as showSvipDialog.
     */
    public final void showPaidDialog() {
        dialog = new ConfirmDialog(
                ProvinceLineActivity.this,
                "此线路仅供付费会员使用，请购买会员资格",
                "立即购买",
                "我知道了", false, new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                Intent i = new Intent(ProvinceLineActivity.this, HomeActivity.class);
                i.putExtra("page", "1");
                startActivity(i);
            }
        }
        );
        dialog.show();
    }

    /**
     * Holds whichever purchase dialog was shown last; each call replaces the reference.
     */
    public ConfirmDialog dialog;

    /**
     * Switches to the all-lines tab. The chosen label turns orange, the other turns grey, and only
     * the matching container stays visible.
     */
    @OnClick(R.id.line_all)
    public void lineAll(TextView textView) {
        textView.setTextColor(Color.parseColor("#FE8D15"));
        ((TextView) findViewById(R.id.line_fav)).setTextColor(Color.parseColor("#999999"));
        findViewById(R.id.line_all_container).setVisibility(View.VISIBLE);
        findViewById(R.id.line_fav_container).setVisibility(View.GONE);
    }

    /**
     * Switches to the favourites tab and reloads favourites from the server on every selection.
     */
    @OnClick(R.id.line_fav)
    public void lineFav(TextView textView) {
        textView.setTextColor(Color.parseColor("#FE8D15"));
        ((TextView) findViewById(R.id.line_all)).setTextColor(Color.parseColor("#999999"));
        findViewById(R.id.line_all_container).setVisibility(View.GONE);
        findViewById(R.id.line_fav_container).setVisibility(View.VISIBLE);
        loadFavourites();
    }

    /**
     * Replaces the favourite list with the server's response. Errors are only passed to the base
     * callback, so the list keeps its last contents.
     */
    public final void loadFavourites() {
        RetrofitClient.getInstance().create(ApiStore.class)
                .getFavouriteLines()
                .compose(SchedulerUtils.ioToMain())
                .as(bindToLifecycle())
                .subscribe(new ApiCallback<List<ServiceProfile>>() {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(List<ServiceProfile> model, String msg) {
                        favAdapter.submitList(model);
                    }
                });
    }

    /**
     * Sends an add or remove request for one line id. The callback gets true on success and false
     * on error in both cases; the caller turns that into a favourite state.
     */
    public final void updateFavourite(int lineId, boolean add, final FavouriteCallback callback) {
        if (add) {
            RetrofitClient.getInstance().create(ApiStore.class)
                    .addFavourite(new FavouriteDto(lineId))
                    .compose(SchedulerUtils.ioToMain())
                    .as(bindToLifecycle())
                    .subscribe(new ApiCallback<Object>() {
                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            callback.onResult(false);
                        }

                        @Override
                        public void onSuccess(Object model, String msg) {
                            callback.onResult(true);
                        }
                    });
        } else {
            RetrofitClient.getInstance().create(ApiStore.class)
                    .removeFavourite(new FavouriteDto(lineId))
                    .compose(SchedulerUtils.ioToMain())
                    .as(bindToLifecycle())
                    .subscribe(new ApiCallback<Object>() {
                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            callback.onResult(false);
                        }

                        @Override
                        public void onSuccess(Object model, String msg) {
                            callback.onResult(true);
                        }
                    });
        }
    }

    /**
     * Reports only whether the server call succeeded, not the resulting favourite state.
     */
    public interface FavouriteCallback {
        void onResult(boolean result);
    }
}
