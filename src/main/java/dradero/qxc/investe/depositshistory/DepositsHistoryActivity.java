/*
 * Shows a paged list of investment records for one bid, fetched from the server 20 rows at a time.
 * onCreate reads the bid id and flag from the starting intent, builds the list, then starts an
 * automatic refresh once the layout is attached. Pull-to-refresh and load-more both go through
 * initData, which posts the request and, on success, fills the shared list field and sends a code
 * from 0 to 3 to listHandler. listHandler hands the list to the adapter and sets the refresh and
 * load-more state. The error code "-999" clears the stored user and opens the login screen, and
 * any other error shows the server message.
 */
package dradero.qxc.investe.depositshistory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.Invest_InvRecord;
import dradero.qxc.bean.ToDespositsMsg;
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
public class DepositsHistoryActivity extends BaseHeaderActivity {

    private SwipeRefreshLayout mSryt;
    private ListView mlistview;
    private DepostisAdapter adapter;
    /**
     * Shared with the adapter: setBeen keeps this same reference, so clearing or appending here
     * changes what the adapter shows on its next notify.
     */
    private List<Invest_InvRecord.ListBean> list = new ArrayList<Invest_InvRecord.ListBean>();
    private Handler mHandler = new Handler();
    private ToDespositsMsg toDespositsMsg;
    private String bidId;
    /**
     * Sent to the server as text with every request, together with bidId.
     */
    private int flag;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposits_history);
        setHeaderCenterTextStr("投资记录");
        getbidId();
        init();
        initRefresh();
    }

    /**
     * Expects the starting intent to carry a serialized ToDespositsMsg under "toDespositsMsg";
     * bidId and flag are read from it once and reused by every request.
     */
    private void getbidId() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        toDespositsMsg = (ToDespositsMsg) b.getSerializable("toDespositsMsg");
            bidId = toDespositsMsg.getBidId();
         flag = toDespositsMsg.getFlag();

    }

    private void init() {
        mSryt = (SwipeRefreshLayout) findViewById(R.id.sryt_swipe_listview);
        mSryt.setColorSchemeColors(Color.BLUE);
        adapter = new DepostisAdapter(this);
        mlistview = (ListView) findViewById(R.id.listview_deposits);
        View headerMarginView = new View(this);
        // A blank 20dp header gives the first record some top spacing without changing the
        // adapter's data.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        mlistview.addHeaderView(headerMarginView);
        mlistview.setAdapter(adapter);

    }

    //初始化刷新
    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        // Posting to the layout delays autoRefresh until the view is attached, so the spinner can
        // show and trigger onfresh.
        mSryt.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // A refresh always restarts from row 0 with type 1, so the list is rebuilt rather
                // than appended to.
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
                // For example, with 40 rows loaded the next request asks for start "40" and limit
                // "20".
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //上拉加载更多时以当前列表的大小作为服务端数据的起始条数
                        initData(String.valueOf(list.size()), 2);

                    }
                }, 1000);

            }
        });
    }

    /**
     * @param start 开始条数
     * @param type  1：下拉刷新，2：上拉加载
     */
    private void initData(final String start, final int type) {
        // start is the row offset and limit is the page size; both are sent as text.
        final Map<String, String> body = new HashMap<>();
        body.put("bidId", bidId);
        body.put("start", start);
        body.put("limit", "20");
        body.put("flag", String.valueOf(flag));
        final NetTools netTools = new NetTools();
        netTools.postNoRequest(this, "http://app.example/app/services?opt=12", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                // A null parse result means there was nothing to read, so both indicators are
                // ended and a generic toast is shown instead of touching the list.
                Invest_InvRecord invRecord = gson.fromJson(result, Invest_InvRecord.class);
                if (invRecord == null) {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(DepositsHistoryActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if (invRecord.getError().equals("-1")) {
                    switch (type) {
                        case 1:
                            list.clear();
                            list.addAll(invRecord.getList());
                            // recordsSize is the server's total. For example, with 15 records in
                            // total, the first page returns 15 and 15 >= 15, so code 1 turns
                            // load-more off.
                            if (list.size() >= Integer.valueOf(invRecord.getRecordsSize())) {
                                listHandler.sendEmptyMessage(1);
                            } else {
                                listHandler.sendEmptyMessage(0);
                            }
                            break;
                        case 2:
                            list.addAll(invRecord.getList());
                            // For example, with 40 rows loaded and 45 in total, a page of 5 makes
                            // 45 >= 45, so code 3 ends paging; otherwise code 2 keeps it on.
                            if (list.size() >= Integer.valueOf(invRecord.getRecordsSize())) {
                                listHandler.sendEmptyMessage(3);
                            } else {
                                listHandler.sendEmptyMessage(2);
                            }
                            break;
                        default:
                            break;
                    }

                } else if ("-999".equals(invRecord.getError())){
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(DepositsHistoryActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(DepositsHistoryActivity.this, invRecord.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(DepositsHistoryActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread. Codes 0 and 1 end a refresh, codes 2 and 3 end a load-more, and the odd codes
     * mean every record is loaded.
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
                // After the refresh ends, load-more is enabled, completed with false and disabled
                // again, which leaves paging off when the first page already covers every record.
                case 1:
                    adapter.setBeen(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);

                    break;
                // More rows remain, so only the load-more indicator is ended and paging stays
                // enabled.
                case 2:
                    adapter.setBeen(list);
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                case 3:
                    adapter.setBeen(list);
                    // 没有更多数据
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);

                    break;
            }
        }
    };

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
    }


    /**
     * Page start and duration tracking here are paired with the page end and pause calls in
     * onPause under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DepositsHistoryActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DepositsHistoryActivity");
        MobclickAgent.onPause(this);
    }

}
