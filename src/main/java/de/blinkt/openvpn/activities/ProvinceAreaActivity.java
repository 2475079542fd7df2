/*
 * Lists the child areas of one area and turns a chosen area into a VPN connection. initData
 * fetches the areas for the "id" extra and fills the adapter. Tapping a row asks the server for
 * the lines that match that area's code, checks the first line against the user's membership and
 * the line's type, and on success stores it as the only profile and opens HomeActivity with a
 * connect request. A row's "more" view drills down instead: leaf areas open AreaLineActivity, and
 * other areas open another instance of this activity for the child id. Requests are tied to the
 * activity lifecycle through bindLifecycle.
 */
package de.blinkt.openvpn.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import de.blinkt.openvpn.model.ProvinceArea;
import de.blinkt.openvpn.model.ServiceProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.BaseListAdapter;
import unnamed.ConfirmDialog;
import unnamed.JsonUtils;
import unnamed.ListViewHolder;
import unnamed.MembershipState;
import unnamed.NetworkUtils;
import unnamed.ProfileManager;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;
import unnamed.ToastUtils;

public class ProvinceAreaActivity extends BaseActivity implements VpnStatus.StateListener {
    @BindView(R.id.top_title)
    TextView mTitle;
    @BindView(R.id.area_list)
    RecyclerView mListView;
    /**
     * Raw list that receives the server response as it arrives; the adapter reads its entries as
     * ProvinceArea.
     */
    public List areaList = new ArrayList();
    public AreaAdapter areaAdapter;
    public ConfirmDialog dialog;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_province_area;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as 0, which skips the request and leaves the list empty.
            int id = intent.getIntExtra("id", 0);
            if (id != 0) {
                loadProvinceArea(id);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        mTitle.setText("线路");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);
        areaAdapter = new AreaAdapter();
        areaAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, View view, int position) {
                // A tap on the row body connects; the "more" view inside the row navigates instead
                // (see bindItem).
                ProvinceArea area = areaAdapter.getItem(position);
                loadMatchArea(area.getCode());
            }
        });
        mListView.setAdapter(areaAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeStateListener here and addStateListener in onResume are paired with the lifecycle. Keep them
        // symmetric.
        VpnStatus.removeStateListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VpnStatus.addStateListener(this);
    }

    public final void loadProvinceArea(int id) {
        // Without a network the user gets a toast and nothing is requested.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        ApiStore apiStore = RetrofitClient.getInstance().create(ApiStore.class);
        apiStore.getProviceArea(jsonObject).compose(SchedulerUtils.applySchedulers())
                .as(bindLifecycle())
                .subscribe(new ApiCallback() {
                    @Override
                    public void onFailure(ApiException apiException) {
                        super.onFailure(apiException);
                    }

                    @Override
                    public void onSuccess(Object o, String message) {
                        List list = (List) o;
                        JsonUtils.process(list);
                        // Clearing before adding replaces the previous contents, so a repeated
                        // load does not duplicate rows.
                        areaList.clear();
                        areaList.addAll(list);
                        areaAdapter.submitList(areaList);
                    }
                });
    }

    private void loadMatchArea(String areaCode) {
        requestMatchArea(areaCode);
    }

    public final void requestMatchArea(String areaCode) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络较差，请稍后重试");
            return;
        }
        // The loading indicator shown here is hidden from both onFinish and onFailure of the
        // callback.
        showLoading();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", areaCode);
        ApiStore apiStore = RetrofitClient.getInstance().create(ApiStore.class);
        apiStore.getProviceMatchAreaLine(jsonObject).compose(SchedulerUtils.applySchedulers())
                .as(bindLifecycle())
                .subscribe(new ApiCallback() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ProvinceAreaActivity.this.hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        super.onFailure(apiException);
                        ProvinceAreaActivity.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(Object o, String message) {
                        List<ServiceProfile> data = (List<ServiceProfile>) o;
                        // A null or empty line list ends the tap silently, with no dialog and no
                        // connection.
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        // Only the first matching line is considered; any later ones are ignored.
                        ServiceProfile profile = data.get(0);
                        // The analytics event records the chosen server and line name before any
                        // access check, so it fires even when a dialog then blocks the connection.
                        MobclickAgent.onEvent(ProvinceAreaActivity.this.getApplicationContext(), "recent_use",
                                profile.getServerNameAndLineNameForReport());

                        // Full access skips the type check entirely.
                        if (MembershipState.hasFullAccess()) {
                            connect(profile);
                        } else {
                            // Type 0 connects anyone, type 1 needs a paid member and type 2 needs
                            // an SVIP member. For example, a type 2 line for a user who is paid
                            // but not SVIP shows the SVIP dialog. Any other type does nothing.
                            switch (profile.getType()) {
                                // 普通免费线路
                                case 0:
                                    connect(profile);
                                    break;
                                case 1:
                                    if (MembershipState.isPaidMember()) {
                                        connect(profile);
                                    } else {
                                        showPaidDialog();
                                    }
                                    break;
                                case 2:
                                    if (MembershipState.isSvipMember()) {
                                        connect(profile);
                                    } else {
                                        showSvipDialog();
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    public final void connect(ServiceProfile profile) {
        // Clearing before inserting leaves exactly one stored profile, the one LoginOut.disconnect
        // later reports as the first.
        ProfileManager.getInstance().getDao().deleteAll();
        ProfileManager.getInstance().getDao().insert(profile);
        startConnection(profile);
    }

    private void startConnection(ServiceProfile profile) {
        // The profile is not put in this intent; it reaches other screens only through the store
        // written in connect, and "connect" carries the string "1".
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("connect", "1");
        startActivity(intent);
    }

    @Override
    public void updateState(String state, String logMessage, int localizedResId, ConnectionStatus level, Intent intent) {

    }

    public final void showSvipDialog() {
        // The first button opens HomeActivity with page "1"; the second button's handler does
        // nothing here.
        dialog = new ConfirmDialog(this, "此线路仅供SVIP会员使用，请购买SVIP会员", "立即购买", "我知道了", false, new ConfirmDialog.Callback() {
            @Override
            public void onFirstButtonClick() {
                Intent intent = new Intent(ProvinceAreaActivity.this, HomeActivity.class);
                intent.putExtra("page", "1");
                startActivity(intent);
            }

            @Override
            public void onSecondButtonClick() {
            }
        });
        dialog.show();
    }

    public final void showPaidDialog() {
        // Same as showSvipDialog except for the message; it is used for type 1 lines.
        dialog = new ConfirmDialog(this, "此线路仅供付费会员使用，请购买会员资格", "立即购买", "我知道了", false, new ConfirmDialog.Callback() {
            @Override
            public void onFirstButtonClick() {
                Intent intent = new Intent(ProvinceAreaActivity.this, HomeActivity.class);
                intent.putExtra("page", "1");
                startActivity(intent);
            }

            @Override
            public void onSecondButtonClick() {
            }
        });
        dialog.show();
    }

    @Override
    public void setConnectedVPN(String logMessage) {

    }

    /**
     * A non-static inner class, so row listeners can start activities from this activity.
     */
    public class AreaAdapter extends BaseListAdapter<ProvinceArea, ListViewHolder> {
        @Override
        public void onBindItem(ListViewHolder holder, int position, ProvinceArea item) {
            bindItem(holder, position, item);
        }

        @Override
        public ListViewHolder onCreateHolder(Context context, ViewGroup viewGroup, int viewType) {
            return new ListViewHolder(R.layout.listitem_area, viewGroup);
        }


        /**
         * Fills in the name, the count in full-width parentheses and the short name; for example,
         * a count of 12 shows as "（12）".
         */
        public void bindItem(ListViewHolder holder, int position, ProvinceArea item) {
            holder.setText(R.id.name, item.getName())
                    .setText(R.id.provider, "（" + item.getCount() + "）").setText(R.id.province, item.getShortName());
            // The listener is reset on every bind and captures this item, so a recycled row always
            // navigates for its current item.
            holder.getView(R.id.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only a leaf value of 1 opens the line list; any other value is treated as an
                    // area with children.
                    if (item.getLeaf() == 1) {
                        Intent intent = new Intent(ProvinceAreaActivity.this, AreaLineActivity.class);
                        intent.putExtra("code", item.getCode());
                        ProvinceAreaActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ProvinceAreaActivity.this, ProvinceAreaActivity.class);
                        intent.putExtra("id", item.getId());
                        ProvinceAreaActivity.this.startActivity(intent);
                    }
                }
            });
        }
    }
}
