/*
 * Shows a paged list of loan records for one bid, with pull-to-refresh and load-more; the bid
 * comes from a serialized ToPledgeMsg extra. Refresh requests start at offset 0 and replace the
 * list, while load-more requests start at the current list size and append. Each request asks
 * operation 265 for 20 rows. After each success the shared list is compared with the server's
 * total, and one of four listHandler messages updates the adapter and the helper's refresh and
 * load-more state. Rows are clickable only when the extra's type is 1, opening the detail screen
 * for the tapped loan.
 */
package dradero.qxc.investe.pledge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.PledgeBeen;
import dradero.qxc.bean.ToInvestDetails;
import dradero.qxc.bean.ToPledgeMsg;
import dradero.qxc.investe.InvesteDetailsActivity;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.DoubleRound;
import dradero.qxc.utils.SwipeRefreshHelper;
import dradero.qxc.utils.UserUtils;

import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PledgeActivity extends BaseHeaderActivity {
    private ListView mlistview;
    /**
     * Copied from the extra; a value of 1 turns on row clicks. This is separate from the type
     * parameter of initData.
     */
    private int type;
    private String bidId;
    private SwipeRefreshLayout mSryt;
    private PledgeAdapter adapter;
    private ToPledgeMsg toPledgeMsg;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Rows gathered across all loaded pages; the adapter holds this same list object.
     */
    private List<PledgeBeen.ResultsBean> list = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * Message codes: 0 is a refresh with rows still left, 1 a refresh that already holds the full
     * total, 2 a load-more with rows still left, 3 a load-more that reached the total.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    adapter.setBeen(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    break;
                case 1:
                    adapter.setBeen(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    // Up to here this matches case 0; it then finishes load-more with false and
                    // turns it off, because the first page already holds every row.
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;
                case 2:
                    adapter.setBeen(list);
                    // true is passed here and on every error path; false is passed only when the
                    // list has reached the server's total.
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                case 3:
                    adapter.setBeen(list);
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pledge);
        setHeaderCenterTextStr("借款列表");
        getToPledgeMsg();
        init();
        initRefresh();
    }

    private void getToPledgeMsg() {
        Intent intent = getIntent();
        // The starting intent must carry a ToPledgeMsg under the key "toPledgeMsg"; bidId and type
        // are read from it once, here.
        toPledgeMsg = (ToPledgeMsg) intent.getExtras().getSerializable("toPledgeMsg");
        bidId = toPledgeMsg.getBidId();
        type = toPledgeMsg.getType();
    }

    //初始化Listview
    private void init() {
        mSryt = (SwipeRefreshLayout) findViewById(R.id.sryt_swipe_listview);
        mlistview = (ListView) findViewById(R.id.listview_plegde);
        // A blank 20dp header adds spacing above the rows and shifts every item position by one,
        // which the click handler subtracts.
        View headView = new View(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20));
        headView.setLayoutParams(layoutParams);
        mlistview.addHeaderView(headView);
        adapter = new PledgeAdapter(this);
        mSryt.setColorSchemeColors(Color.BLUE);
        mlistview.setAdapter(adapter);
        // Clicks are registered only for type 1; with any other type, tapping a row does nothing.
        if (1 == type)
            mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position 0 is the spacing header view
                    if (position < 1) {
                        return;
                    }
                    ToInvestDetails toInvestDetails = new ToInvestDetails();
                    // position - 1 maps the list view's position back to the index in list,
                    // skipping the header.
                    toInvestDetails.setBidId(list.get(position - 1).getId());
                    toInvestDetails.setSecondtitle(list.get(position - 1).getTitle());
                    // The title is fixed text, while the rate and the remaining amount are
                    // converted with DoubleRound.turnToString before being stored.
                    toInvestDetails.setTitle("借款项目");
                    toInvestDetails.setApr(DoubleRound.turnToString(list.get(position - 1).getApr()));
                    toInvestDetails.setMinPeriod(list.get(position - 1).getPeriod());
                    toInvestDetails.setLoanSchedule(list.get(position - 1).getLoan_schedule());
                    toInvestDetails.setRepaymentTypeId(list.get(position - 1).getRepayType());
                    toInvestDetails.setLeftInvestAmount(DoubleRound.turnToString(list.get(position - 1).getCanInvestedAmount()));
                    toInvestDetails.setMinInvestAmount(list.get(position - 1).getMinInvestAmount());
                    // Type 2 marks a detail opened from this loan list, as against
                    // InvesteListActivity's type 1.
                    toInvestDetails.setType(2);
                    Intent intent = new Intent(PledgeActivity.this, InvesteDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("toInvestDetails", toInvestDetails);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
    }

    //下拉刷新方法
    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        // post defers the first automatic refresh until after onCreate has finished setting up the
        // list and helper.
        mSryt.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // A refresh waits 1.5 s, then requests from offset 0 as kind 1, which replaces the
                // list.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData("0", 1);
                    }
                }, 1500);

            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the current row count: after a first page of 20, the next
                        // request sends start "20".
                        initData(String.valueOf(list.size()), 2);
                    }
                }, 1000);
            }
        });
    }

    //初始化网络数据的方法
    private void initData(String start, final int type) {
        Map<String, String> body = new HashMap<>();
        body.put("bidId", bidId);
        body.put("start", start);
        // The page size is fixed at 20 rows.
        body.put("limit", "20");
        NetTools netTools = new NetTools();
        netTools.postNoRequest(this, "http://api.lender.example/app/services?opt=265", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result,  Gson gson) {
                PledgeBeen pledgeBeen = gson.fromJson(result, PledgeBeen.class);
                if (pledgeBeen == null) {
                    // A null parse ends both the refresh and the load-more state, since the
                    // request may have come from either.
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(PledgeActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if (pledgeBeen.getError().equals("-1")) {
                    switch (type) {
                        case 1:
                            list.clear();
                            list.addAll(pledgeBeen.getResults());
                            // resultsSize is the server's total, given as a string. With a total
                            // of "45": refresh gives 20 rows, and since 20 < 45 it sends message
                            // 0; load-more adds 20, and since 40 < 45 it sends 2; the next adds 5,
                            // and since 45 >= 45 it sends 3.
                            if (list.size() >= Integer.valueOf(pledgeBeen.getResultsSize()))
                                listHandler.sendEmptyMessage(1);
                            else {
                                listHandler.sendEmptyMessage(0);
                            }
                            break;
                        case 2:
                            // Appends without clearing, so rows from earlier pages stay ahead of
                            // the new ones.
                            list.addAll(pledgeBeen.getResults());
                            if (list.size() >= Integer.valueOf(pledgeBeen.getResultsSize()))
                                listHandler.sendEmptyMessage(3);
                            else {
                                listHandler.sendEmptyMessage(2);
                            }
                            break;
                    }
                } else if ("-999".equals(pledgeBeen.getError())) {
                    // "-999" clears the stored user info and reopens login, clearing activities
                    // above an existing login screen.
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(PledgeActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(PledgeActivity.this, pledgeBeen.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // A failure ends both the refresh and the load-more state with true, as the
                // non-final cases do, and leaves the list unchanged.
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(PledgeActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {

        }
    }
}
