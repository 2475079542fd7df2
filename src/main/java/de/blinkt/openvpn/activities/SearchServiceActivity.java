/*
 * Shows a searchable list of server profiles. A search action posts the typed keyword to the API,
 * and the results refill the shared profiles list. A single background thread then pings each
 * server and submits the list once every row has a latency. Tapping a row either connects through
 * the home screen or, when the membership does not cover the row's type, offers a purchase dialog.
 * The star on each row toggles a favourite through requestFavourite, and the row shows a spinner
 * until the server answers. VPN state updates are subscribed only between onResume and onPause.
 */
package de.blinkt.openvpn.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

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
import unnamed.BaseItemAdapter;
import unnamed.ConfirmDialog;
import unnamed.ItemViewHolder;
import unnamed.LogUtils;
import unnamed.MembershipState;
import unnamed.NetworkUtils;
import unnamed.ProfileManager;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import unnamed.ToastUtils;

public class SearchServiceActivity extends BaseActivity implements VpnStatus.StateListener {
    @BindView(R.id.service_list)
    RecyclerView mListView;
    /**
     * Holds the current search results; it is written on the main thread in onSuccess and read on
     * the probe thread, so both sides go through its monitor, and adapter.submitList receives this
     * same reference.
     */
    public List<ServiceProfile> profiles = new ArrayList<>();
    public ServiceAdapter adapter;
    @BindView(R.id.et_keywords)
    EditText mEditSearch;
    public ConfirmDialog dialog;
    /**
     * A single worker thread, so latency probes queue up and run strictly one after another in
     * submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);
        // The adapter is created before the listeners below are attached, so setEventListener can
        // be called on it later in this method.
        adapter = new ServiceAdapter();
        adapter.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseItemAdapter adapter, View view, int position) {
                // Reads the item through the activity's adapter field, because the callback
                // parameter named adapter is the untyped base adapter.
                ServiceProfile profile = (ServiceProfile) SearchServiceActivity.this.adapter.getItem(position);
                // An active free trial skips the type check entirely, so every row connects.
                if (MembershipState.isFreeTrialActive()) {
                    connectProfile(profile);
                } else {
                    // Type 0 always connects, type 1 needs a purchase and type 2 needs the top
                    // membership level; any other type value matches no case, and the tap does
                    // nothing.
                    switch (profile.getType()) {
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
                        case 0:
                            connectProfile(profile);
                            break;
                    }
                }
            }
        });
        mListView.setAdapter(adapter);

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only input sends no request, but the search action is
                    // still consumed by returning true below.
                    if (!TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
                        searchProfiles(mEditSearch.getText().toString().trim());
                    }

                    return true;
                }
                return false;
            }
        });

        adapter.setEventListener(new ServiceAdapter.FavouriteListener() {
            @Override
            public void onRemoveFavourite(ServiceProfile profile, ServiceAdapter.StarCallback callback) {
                // The value passed to the star callback is the state the star should show, not the
                // request outcome: a successful removal reports false (empty star), and a failed
                // one reports true so the star stays full.
                requestFavourite(profile.getId(), false, success -> {
                    if (success) {
                        profile.setFavourite(false);
                        callback.onResult(false);
                    } else {
                        callback.onResult(true);
                    }
                });
            }

            @Override
            public void onAddFavourite(ServiceProfile profile, ServiceAdapter.StarCallback callback) {
                // Mirrors the removal case: success reports true (full star) and failure reports
                // false (empty star), and the profile's flag changes only on success.
                requestFavourite(profile.getId(), true, success -> {
                    if (success) {
                        profile.setFavourite(true);
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                });
            }
        });
    }

    /**
     * Does nothing but show a toast when offline; otherwise it sends a JSON body with the keyword
     * under "word" and handles the reply on the main thread, with the subscription tied to this
     * screen's lifecycle.
     */
    public final void searchProfiles(String key) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
            return;
        }

        JsonObject map = new JsonObject();
        map.addProperty("word", key);
        RetrofitClient.getInstance().create(ApiStore.class)
                .searchServiceProfile(map)
                .compose(SchedulerUtils.ioToMain())
                .to(bindLifecycle())
                .subscribe(new ApiCallback<List<ServiceProfile>>() {
                    @Override
                    public void onError(ApiException e) {
                        // A failed search leaves the previous results in the list untouched.
                        super.onError(e);

                    }

                    @Override
                    public void onSuccess(List<ServiceProfile> result, String msg) {
                        // The same list object is refilled rather than replaced, because the
                        // latency tasks and submitList read this field by reference. Probes read
                        // it on their own thread, so it is refilled under its lock.
                        synchronized (profiles) {
                            profiles.clear();
                            profiles.addAll(result);
                        }

                        // An empty result still clears the old rows, and this toast is the only
                        // feedback.
                        if (profiles.size() == 0) {
                            ToastUtils.show(SearchServiceActivity.this, "暂无数据");
                        }


                        // One probe per row, which writes its latency to that row.
                        for (int i = 0; i < profiles.size(); i++) {
                            measureLatencyAsync(profiles.get(i), i);
                        }

                        // Redraws the rows right away; the rows are submitted to the adapter again
                        // only after the probes have filled in latencies.
                        adapter.notifyDataSetChanged();

                    }
                });
    }

    // Prompts purchase for SVIP-only servers
    public final void showSvipDialog() {
        // Confirming opens the home screen with extra page set to "1", and cancelling only closes
        // the dialog; the dialog is kept in a field, which replaces any earlier one.
        dialog = new ConfirmDialog(
                this,
                "此线路仅供SVIP会员使用，请购买SVIP会员",
                "立即购买", "我知道了",
                false,
                new ConfirmDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(SearchServiceActivity.this, HomeActivity.class);
                        intent.putExtra("page", "1");
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show();
    }

    // Prompts purchase for paid servers
    public final void showPaidDialog() {
        // Same flow as showSvipDialog, with a different message for rows of type 1.
        dialog = new ConfirmDialog(
                this,
                "此线路仅供付费会员使用，请购买会员资格",
                "立即购买", "我知道了",
                false,
                new ConfirmDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(SearchServiceActivity.this, HomeActivity.class);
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
     * The screen registers as a VPN state listener but ignores every update.
     */
    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {

    }

    @Override
    public void setConnectedVPN(String message) {

    }

    @OnClick(R.id.cancel)
    public void back(View v) {
        finish();
    }

    /**
     * Picks the add or remove endpoint from isAdd and reports true on success or false on error,
     * after the base handler has processed the error; both paths answer on the main thread.
     */
    public final void requestFavourite(int profileId, boolean isAdd, FavouriteCallback callback) {
        if (isAdd) {
            RetrofitClient.getInstance().create(ApiStore.class)
                    .addFavourite(new FavouriteDto(profileId))
                    .compose(SchedulerUtils.ioToMain())
                    .to(bindLifecycle())
                    .subscribe(new ApiCallback<Object>() {
                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            callback.onResult(false);
                        }

                        @Override
                        public void onSuccess(Object data, String msg) {
                            callback.onResult(true);
                        }
                    });
        } else {
            RetrofitClient.getInstance().create(ApiStore.class)
                    .removeFavourite(new FavouriteDto(profileId))
                    .compose(SchedulerUtils.ioToMain())
                    .to(bindLifecycle())
                    .subscribe(new ApiCallback<Object>() {
                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            callback.onResult(false);
                        }

                        @Override
                        public void onSuccess(Object data, String msg) {
                            callback.onResult(true);
                        }
                    });
        }
    }

    // Asynchronously probe latency for a profile's server
    public final void measureLatencyAsync(ServiceProfile profile, int position) {
        // Runs on the shared single-thread executor, so for n results the probes finish one by one
        // and the list is submitted from the probe that fills the last empty latency.
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        final String domain = profile.getFile().split("//")[1].split("[:/]")[0];
                        final int ms = NetworkUtils.ping(domain);
                        // The ping time plus a unit suffix, for example 85 becomes "85毫秒".
                        final String latency = ms + "毫秒";
                        // Once the latency is non-null, the row counts as measured for the
                        // completeness check below and shows this text when it is next bound.
                        profile.setYanchi(latency);

                        LogUtils.debug("-------------");

                        // The list is submitted only once every row has a latency. Since probes
                        // run one at a time, this normally happens after the last probe finishes.
                        // A probe of an earlier search finds the new rows still unmeasured.
                        boolean isComplete = true;
                        synchronized (profiles) {
                            for (int i = 0; i < profiles.size(); i++) {
                                if (profiles.get(i).getYanchi() == null) {
                                    isComplete = false;
                                }
                            }
                        }
                        if (isComplete) {
                            LogUtils.debug("------加载列表-------");


                            // Adapter updates must happen on the main thread, so the submit is
                            // posted there instead of running on the probe thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.submitList(profiles);
                                }
                            });

                        }
                    }
                });
    }

    // Select the profile and open the home screen to connect
    public final void connectProfile(ServiceProfile profile) {
        // Clearing first leaves exactly this one profile selected before the home screen is opened
        // with extra connect set to "1".
        ProfileManager.getInstance().getSelection().clear();
        ProfileManager.getInstance().getSelection().select(profile);

        Intent intent = new Intent(SearchServiceActivity.this, HomeActivity.class);
        intent.putExtra("connect", "1");
        startActivity(intent);
    }


    /**
     * Binds ServiceProfile rows and turns taps on the star into add or remove requests, which go
     * to the FavouriteListener that the activity installs in initView.
     */
    public class ServiceAdapter extends BaseItemAdapter {

        @Override
        public ItemViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            // Every view type uses the same row layout.
            return new ItemViewHolder(R.layout.listitem_arealine, parent);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
            bindItem((ItemViewHolder) holder, position, (ServiceProfile) item);
        }

        public FavouriteListener listener;

        public void setEventListener(FavouriteListener listener) {
            this.listener = listener;
        }

        public interface FavouriteListener {
            void onRemoveFavourite(ServiceProfile profile, StarCallback callback);

            void onAddFavourite(ServiceProfile profile, StarCallback callback);
        }

        /**
         * isStar is the state the star icon should end up in after the request.
         */
        public interface StarCallback {
            void onResult(boolean isStar);
        }


        /**
         * Free rows (type 0) show the free badge and either the latency or a loading view,
         * depending on isRefresh. Paid rows hide the latency and show the VIP badge for type 1 or
         * the SVIP badge for type 2.
         */
        public void bindItem(ItemViewHolder helper, int position, ServiceProfile item) {
            helper.setText(R.id.name, item.getServerName() + item.getLineName())
                    .setText(R.id.provider, item.getProvider())
                    .setText(R.id.time, item.getYanchi());

            if (item.getType() == 0) {
                helper.getView(R.id.free).setVisibility(View.VISIBLE);
                helper.getView(R.id.vip_img).setVisibility(View.GONE);
                helper.getView(R.id.iv_svip).setVisibility(View.GONE);

                if (item.isRefresh()) {
                    helper.getView(R.id.loading).setVisibility(View.VISIBLE);
                    helper.getView(R.id.time).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.loading).setVisibility(View.GONE);
                    helper.getView(R.id.time).setVisibility(View.VISIBLE);

                }
            } else {
                helper.getView(R.id.free).setVisibility(View.GONE);
                // Paid rows never show a latency, even once a probe has set one.
                helper.getView(R.id.time).setVisibility(View.GONE);

                if (item.getType() == 2) {
                    helper.getView(R.id.vip_img).setVisibility(View.GONE);
                    helper.getView(R.id.iv_svip).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.vip_img).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_svip).setVisibility(View.GONE);
                }
            }

            // The star reflects the profile's own flag, so a rebound row shows the last confirmed
            // favourite state.
            if (item.isFavourite()) {
                ((ImageView) helper.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
            } else {
                ((ImageView) helper.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
            }

            // The click listener is attached again on every bind, so it always captures the holder
            // and item currently shown in that row.
            helper.getView(R.id.img_p).setOnClickListener(v -> onStarClicked(helper, item, v));
        }

        /**
         * Hides the spinner, brings the star back, and stores ok as the new favourite flag, so a
         * failed add (ok false) leaves the row unstarred.
         */
        private static void updateStarAfterAdd(ItemViewHolder helper, ServiceProfile item, boolean ok) {
            helper.getView(R.id.img_p).setVisibility(View.VISIBLE);
            helper.getView(R.id.pb_favourite).setVisibility(View.GONE);
            item.setFavourite(ok);
            if (ok) {
                ((ImageView) helper.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
            } else {
                ((ImageView) helper.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
            }
        }

        /**
         * Works the same way for removal: a failed removal arrives as ok true and keeps the row
         * starred.
         */
        private static void updateStarAfterRemove(ItemViewHolder helper, ServiceProfile item, boolean ok) {
            helper.getView(R.id.img_p).setVisibility(View.VISIBLE);
            helper.getView(R.id.pb_favourite).setVisibility(View.GONE);
            item.setFavourite(ok);
            if (ok) {
                ((ImageView) helper.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_full);
            } else {
                ((ImageView) helper.getView(R.id.img_p)).setImageResource(R.mipmap.ic_star_empty);
            }
        }


        private void onStarClicked(ItemViewHolder helper, ServiceProfile item, View clickedView) {
            // Ignore taps while progress spinner is visible
            if (clickedView.getVisibility() != View.VISIBLE) return;
            // Toggle star visibility → spinner
            helper.getView(R.id.img_p).setVisibility(View.INVISIBLE);
            helper.getView(R.id.pb_favourite).setVisibility(View.VISIBLE);

            // The current flag decides the direction, so a starred row sends a removal request and
            // an unstarred row sends an add request.
            if (item.isFavourite()) {
                if (listener != null) {
                    listener.onRemoveFavourite(item, ok -> updateStarAfterRemove(helper, item, ok));
                }
            } else {
                if (listener != null) {
                    listener.onAddFavourite(item, ok -> updateStarAfterAdd(helper, item, ok));
                }
            }
        }

    }

    // Favourite add/remove callback
    public interface FavouriteCallback {
        /**
         * success is true only when the server call reached onSuccess.
         */
        void onResult(boolean success);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the removal in onPause, so the listener is registered only while this screen
        // is in the foreground.
        VpnStatus.addStateListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving, if some view still has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = getCurrentFocus();
        if (currentFocusedView != null) {
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }

        VpnStatus.removeStateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the probes, so their thread does not outlive the screen.
        executor.shutdownNow();
    }
}
