/*
 * Shows the investment items under one bid in a pull-to-refresh list; the bid arrives as a
 * serialized ToInvestList extra. onCreate reads the extra, builds the list and adapter, then
 * starts an automatic refresh. The refresh listener posts request opt 264 for that bid. A
 * successful response replaces the shared list and messages listHandler, which hands the list to
 * the adapter and stops the spinner. Other outcomes stop the refresh and either show a toast or
 * send the user to login, and tapping a row packs the bid and row data into a ToInvestDetails and
 * opens the detail screen.
 */
package dradero.qxc.investe.investelist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.HomeListBeen;
import dradero.qxc.bean.ToInvestDetails;
import dradero.qxc.bean.ToInvestList;
import dradero.qxc.investe.InvesteDetailsActivity;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.SwipeRefreshHelper;
import dradero.qxc.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvesteListActivity extends BaseHeaderActivity {
    private ListView mlistview;
    private InvesteListAdapter adapter;
    private ToInvestList toInvestList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private Handler mHandler = new Handler();
    /**
     * Rows from the latest successful response; the adapter receives this same list object, so
     * refilling it here changes what the adapter shows once it is notified.
     */
    private List<HomeListBeen.ResultsBean> list = new ArrayList<>();
    /**
     * Created on the main thread; message 4 is the only code handled and is sent after a
     * successful load, pushing the list into the adapter and hiding the refresh spinner.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    adapter.setBeen(list);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investelist);
        // Must run before the rest: the header title set here and every later row click and
        // request read toInvestList.
        getToInvestList();
        init();
        // Comes after init because the refresh helper wraps the SwipeRefreshLayout that init looks
        // up.
        initRefresh();
    }

    /**
     * 获取已经传过来的实体类信息
     */
    private void getToInvestList() {
        Intent intent = getIntent();
        // The starting intent must carry a ToInvestList under the key "toInvestList"; the title,
        // the request's bid id and the row clicks all depend on it.
        toInvestList = (ToInvestList) intent.getExtras().getSerializable("toInvestList");
        setHeaderCenterTextStr(toInvestList.getTitle());
    }

    //初始化listview的适配器
    private void init() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sryt_swipe_listview);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        adapter = new InvesteListAdapter(this);
        mlistview = (ListView) findViewById(R.id.listview_investelist);
        mlistview.setAdapter(adapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToInvestDetails toInvestDetails = new ToInvestDetails();
                toInvestDetails.setTitle(toInvestList.getTitle());
                toInvestDetails.setRepaymentTypeId(toInvestList.getRepaymentTypeId());
                // The tapped position is used directly as the index into list, while the title and
                // repayment type come from the bid passed in the intent.
                toInvestDetails.setSecondtitle(list.get(position).getTitle());
                toInvestDetails.setBidId(list.get(position).getId());
                toInvestDetails.setApr(list.get(position).getMinApr());
                toInvestDetails.setMinPeriod(list.get(position).getMinPeriod());
                toInvestDetails.setLoanSchedule(list.get(position).getLoanSchedule());
                toInvestDetails.setLeftInvestAmount(list.get(position).getLeftInvestAmount());
                toInvestDetails.setMinInvestAmount(list.get(position).getMinInvestAmount());
                // Type 1 marks a detail opened from this list; PledgeActivity sends 2 for its own
                // rows.
                toInvestDetails.setType(1);
                Intent intent = new Intent(InvesteListActivity.this, InvesteDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("toInvestDetails", toInvestDetails);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshLayout);
        // post defers autoRefresh onto the view's message queue, so the first load starts only
        // after onCreate has finished setting up the screen.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });
        // Both the automatic refresh and a user pull arrive here, and each one sends a fresh
        // request.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                getHomeListData();
            }
        });
    }

    //获取列表网络数据
    private void getHomeListData() {
        Map<String, String> body = new HashMap<>();
        // Operation code 264 selects the list query; the bid id comes from the intent extra.
        body.put("opt", "264");
        body.put("bidId", toInvestList.getBidId());
        NetTools netTools = new NetTools();
        netTools.postNoRequest(this, "http://api.lender.example/app/services?", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result,  Gson gson) {
                HomeListBeen homeListBeen = gson.fromJson(result, HomeListBeen.class);
                if (homeListBeen == null) {
                    mSwipeRefreshHelper.refreshComplete();
                    Toast.makeText(InvesteListActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(homeListBeen.getError())) {
                    list.clear();
                    list.addAll(homeListBeen.getResults());
                    listHandler.sendEmptyMessage(4);
                } else if ("-999".equals(homeListBeen.getError())) {
                    mSwipeRefreshHelper.refreshComplete();
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(InvesteListActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Any other error code shows the message text sent by the server.
                    mSwipeRefreshHelper.refreshComplete();
                    Toast.makeText(InvesteListActivity.this, homeListBeen.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // A network failure only stops the spinner and shows a toast; the list keeps its
                // earlier rows.
                mSwipeRefreshHelper.refreshComplete();
                Toast.makeText(InvesteListActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the calls in onPause so Umeng analytics records the time spent on this
        // screen under its name.
        MobclickAgent.onPageStart("InvesteListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InvesteListActivity");
        MobclickAgent.onPause(this);
    }
}
