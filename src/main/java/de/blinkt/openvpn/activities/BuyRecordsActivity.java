/*
 * Lists the user's purchase records. initViews sets the title and attaches a BuyRecordAdapter to
 * the RecyclerView, and initData requests records from ApiStore. The success callback appends the
 * records and, if there are any, hides the empty view and submits the list. The back view finishes
 * the activity.
 */
package de.blinkt.openvpn.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.nuts.rocket.R;

import de.blinkt.openvpn.http.api.ApiStore;
import de.blinkt.openvpn.model.BuyRecord;
import de.blinkt.openvpn.model.RecordResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.BaseListAdapter;
import unnamed.JsonUtils;
import unnamed.ListViewHolder;
import unnamed.LogUtils;
import unnamed.RetrofitClient;
import unnamed.SchedulerUtils;

public class BuyRecordsActivity extends BaseActivity {

    public BuyRecordAdapter adapter;

    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;

    @BindView(R.id.area_list)
    RecyclerView mListView;

    @BindView(R.id.top_title)
    TextView mTitle;

    /**
     * Backing list shared with the adapter; each successful load appends to it rather than
     * replacing it.
     */
    public List<BuyRecord> records = new ArrayList<>();

    @OnClick(R.id.back_view)
    public void back(View sender) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_record;
    }

    @Override
    public void initData() {
        super.initData();
        loadBuyRecords();
    }

    @Override
    public void initViews() {
        super.initViews();
        mTitle.setText("购买记录");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);


        adapter = new BuyRecordAdapter();
        mListView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void loadBuyRecords() {
        JsonObject request = new JsonObject();
        // Asks for page 0 with room for 1000 entries, and this single page is the only one ever
        // requested.
        request.addProperty("pageNo", 0);
        request.addProperty("pageSize", 1000);
        // Runs on the io scheduler and is tied to the activity's lifecycle through bindLifecycle.
        // onSuccess touches mEmptyView and adapter, so initViews must set both first.
        RetrofitClient.getInstance().create(ApiStore.class).getBuyRecordList(request)
                .subscribeOn(SchedulerUtils.io()).as(bindLifecycle())
                .subscribe(new ApiCallback<RecordResponse>() {
                    @Override
                    public void onSuccess(RecordResponse data, String msg) {
                        LogUtils.debug("购买=" + JsonUtils.toJson(data));
                        records.addAll(data.getRecordList());
                        // With zero records nothing is submitted, and the empty view keeps
                        // whatever visibility the layout gives it.
                        if (records.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            adapter.submitList(records);
                        }
                    }
                });
    }


    /**
     * Each row uses listitem_record and shows the name, price, time and connection count.
     */
    public class BuyRecordAdapter extends BaseListAdapter<BuyRecord, ListViewHolder> {

        @Override public ListViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            return new ListViewHolder(R.layout.listitem_record, parent);
        }

        @Override public void onBindViewHolder(ListViewHolder holder, int positionInList, BuyRecord item) {
            // Money is prefixed with the yuan sign, so 30 shows as ￥30; the count label reads
            // 同时连接数（3） for three links.
            holder.setText(R.id.name, item.getGoodsName())
                    .setText(R.id.money, "￥" + item.getMoney())
                    .setText(R.id.time, item.getCreateTime());
            holder.setText(R.id.count, "同时连接数（" + item.getLinkNum() + "）");
        }
    }
}
