/*
 * Shows the paged investment detail records for one bid, whose id comes from an intent extra and
 * is sent as "id" in a POST request. A SwipeRefreshHelper drives two request kinds through
 * initData: pull-to-refresh reloads from offset 0, and load-more continues from the current list
 * size, 20 records at a time. Both kinds write into the shared list been, which is handed to the
 * adapter, and the reply's listSize decides whether load-more stays on. Tapping a record whose
 * status is 4 or 5 opens BillActivity with a ToBillMsg built from that record. A "-999" error
 * clears the stored user and opens the login screen.
 */
package dradero.qxc.my.investmentRecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.InReturnBean;
import dradero.qxc.bean.ToBillMsg;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.SwipeRefreshHelper;
import dradero.qxc.utils.UserUtils;

import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投资记录
 */
public class InvestRecordNewDetialsActivity extends BaseHeaderActivity {

    private ListView mlistview;
    private SwipeRefreshLayout mSryt;
    /**
     * Bid id from the "toInvestRecordNewDetials" intent extra; it is null if the extra is absent
     * and is sent unchanged as the request's "id".
     */
    private String bidId;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private InvestRecordDetailsNewAdapter investRecordDetailsNewAdapter;
    /**
     * Last parsed reply, overwritten on each successful response.
     */
    private InReturnBean returnBean;
    /**
     * Records loaded so far, in page order. The adapter is given this same list through setBeen,
     * and its size is the offset for the next load-more request.
     */
    private List<InReturnBean.ResultsBean> been = new ArrayList<InReturnBean.ResultsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_record_new_detials);
        setHeaderCenterTextStr("投资详情");
        // bindLayout must run before init and initRefresh, which use mSryt and mlistview.
        getToInvestRecordNewDetials();
        bindLayout();
        init();
        initRefresh();
    }

    /**
     * Reads the bid id that every request in initData sends.
     */
    private void getToInvestRecordNewDetials() {
        bidId = getIntent().getStringExtra("toInvestRecordNewDetials");
    }

    public void bindLayout() {
        mSryt = ((SwipeRefreshLayout) findViewById(R.id.sryt_swipe_listview));
        mlistview = ((ListView) findViewById(R.id.lv_record_new_details));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so the analytics can
        // pair them.
        MobclickAgent.onPageStart("InvestRecordNewDetialsActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InvestRecordNewDetialsActivity");
        MobclickAgent.onPause(this);
    }

    public void init() {
        mSryt.setColorSchemeColors(Color.BLUE);
        investRecordDetailsNewAdapter = new InvestRecordDetailsNewAdapter(this);
        //列表顶部留出一段空白
        View headerMarginView = new View(this);
        // The spacer is 20 dp tall, converted to pixels for the device's density.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        // The header is added before setAdapter, which older Android versions require. It puts
        // each list position one ahead of its index in been.
        mlistview.addHeaderView(headerMarginView);
        mlistview.setAdapter(investRecordDetailsNewAdapter);

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //头部空白或列表外的项不对应数据
                if (position < 1 || position > been.size()) {
                    return;
                }

                //状态为4或5时才跳转到账单
                if (4 == Integer.valueOf(been.get(position - 1).getStatus()) ||
                        5 == Integer.valueOf(been.get(position - 1).getStatus())) {
                    //账单对象
                    ToBillMsg toBillMsg = new ToBillMsg();
                    // position - 1 undoes the header offset: with the spacer at position 0,
                    // tapping position 3 reads been.get(2).
                    toBillMsg.setTitle(been.get(position - 1).getTitle());
                    toBillMsg.setId(been.get(position - 1).getId());
                    toBillMsg.setBidId(been.get(position - 1).getBidId());
                    toBillMsg.setTotalcome(been.get(position - 1).getRepayTotal());

                    Intent intent = new Intent(InvestRecordNewDetialsActivity.this,
                            BillActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("toBillMsg", toBillMsg);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }

    private void initRefresh() {
        // The posted runnable runs after initRefresh has returned, and by then mSwipeRefreshHelper
        // has been assigned below. It starts the first load once the layout is attached.
        mSryt.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });

        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // Refresh asks for records from offset 0, 20 at a time, and type 1 makes initData
                // replace the list.
                initData("0", "20", 1);
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more starts at the number of records already held. With 20 loaded, the next
                // request sends start "20" and limit "20", and type 2 appends the reply.
                initData(String.valueOf(been.size()), "20", 2);
            }
        });
    }

    /**
     * start and limit are sent as strings; type 1 replaces been with the reply and type 2 appends
     * to it. The null-reply, other-error and network-failure paths each stop both indicators and
     * show a toast.
     */
    private void initData(String start, String limit, final int type) {
        Map<String, String> body = new HashMap<>();
        // The stored user token goes with each request; a "-999" reply is handled below by sending
        // the user to log in.
        body.put("token", UserUtils.getUserToken());
        body.put("id", bidId);
        body.put("start", start);
        body.put("limit", limit);
        NetTools netTools = new NetTools();
        netTools.postNoRequest(this, "https://www.lending.example/app/services?opt=306", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                returnBean = gson.fromJson(result, InReturnBean.class);
                if (returnBean == null) {//处理后段数据异常返回
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(InvestRecordNewDetialsActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only an error value of "-1" fills the list, and the results and listSize are
                // read only on this path.
                if ("-1".equals(returnBean.getError())) {
                    switch (type) {
                        case 1:
                            been.clear();
                            been.addAll(returnBean.getResults());
                            //逻辑业务
                            investRecordDetailsNewAdapter.setBeen(been);
                            mSwipeRefreshHelper.refreshComplete();
                            // listSize is the total the server reports. With listSize "35", a
                            // first page of 20 leaves load-more on; a later load-more returning 15
                            // brings the count to 35 and turns it off.
                            if (been.size() >= Integer.valueOf(returnBean.getListSize())) {
                                // When the first page already holds every record, load-more is
                                // enabled, completed with false, then disabled, in that order.
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                                mSwipeRefreshHelper.loadMoreComplete(false);
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                            break;
                        case 2:
                            // There is no clear here, so the page is appended after the records
                            // already shown.
                            been.addAll(returnBean.getResults());
                            //逻辑业务
                            investRecordDetailsNewAdapter.setBeen(been);
                            if (been.size() >= Integer.valueOf(returnBean.getListSize())) {
                                mSwipeRefreshHelper.loadMoreComplete(false);
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                // Records remain, so load-more is completed with true and stays
                                // enabled for the next page.
                                mSwipeRefreshHelper.loadMoreComplete(true);
                            }
                    }
                } else if ("-999".equals(returnBean.getError())) {
                    //清除本地登陆缓存
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(InvestRecordNewDetialsActivity.this, LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above LoginActivity if
                    // LoginActivity is already in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    // The server's own message is shown for any other error value.
                    Toast.makeText(InvestRecordNewDetialsActivity.this, returnBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // A network failure leaves been and the adapter unchanged.
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(InvestRecordNewDetialsActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
