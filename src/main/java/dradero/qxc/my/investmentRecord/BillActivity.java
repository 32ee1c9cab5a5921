/*
 * Shows the repayment bill of one investment: the header text views start from the ToBillMsg extra
 * in the launching Intent, then a paged ListView is filled from the server. onCreate binds views
 * first, reads the extra second, builds the list and swipe layout third and wires the
 * SwipeRefreshHelper last, because each step uses fields the previous one set. Pull-to-refresh and
 * load-more both call initData, which posts investId, token, start and limit. It then replaces or
 * extends the shared list been, which BillAdapter reads.
 */
package dradero.qxc.my.investmentRecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.BillBean;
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

public class BillActivity extends BaseHeaderActivity {

    private SwipeRefreshLayout mSryt;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private int page = 0;
    private Handler mHandler = new Handler();

    private ListView mlistview;
    private BillBean billBean;
    private TextView tvTitle;
    private TextView tvTitleId;
    private TextView tvCome;
    private BillAdapter billAdapter;
    /**
     * Rows received so far; the same list object is handed to BillAdapter, and its size is the
     * start offset of the next load-more request.
     */
    private List<BillBean.ResultsBean> been = new ArrayList<BillBean.ResultsBean>();
    private ToBillMsg toBillMsg;
    private String investId;
    private String totalcome;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        setHeaderCenterTextStr("账单");


        //View1：账单列表下方数据布局
        bindLayout();

        //账单详情初始化
        getbillMsg();


        //View2：账单详情数据下方加载更多数据
        init();
        initRefresh();


    }

    /**
     * View1：账单列表下方数据布局
     */

    private void bindLayout() {
        mlistview = (ListView) findViewById(R.id.lv_bill);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleId = (TextView) findViewById(R.id.tv_title_id);
        tvCome = (TextView) findViewById(R.id.tv_come);


    }

    /**
     * 账单详情初始化
     */

    private void getbillMsg() {
        Intent intent = getIntent();
        // Requires extras holding a ToBillMsg under the key toBillMsg; if the extras or that entry
        // are missing, the calls below throw.
        toBillMsg = (ToBillMsg) intent.getExtras().getSerializable("toBillMsg");
        totalcome = toBillMsg.getTotalcome();
        investId = toBillMsg.getId();
        title = toBillMsg.getTitle();
        // These values show until the first successful refresh, which overwrites them with the
        // title, bid id and repay total from the response.
        tvTitle.setText(title);
        tvTitleId.setText(toBillMsg.getBidId());
        tvCome.setText(totalcome);

    }

    public void init() {
        mSryt = (SwipeRefreshLayout) findViewById(R.id.sryt_swipe_listview);
        mSryt.setColorSchemeColors(Color.BLUE);
        billAdapter = new BillAdapter();
        View headerMarginView = new View(this);
        // A blank 20 dp header gives the list a top margin; because it is a header, it occupies
        // list position 0.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        mlistview.addHeaderView(headerMarginView);
        mlistview.setAdapter(billAdapter);
    }

    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        // Posted to the view's message queue so autoRefresh runs after onCreate has finished
        // rather than during it.
        mSryt.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });

        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // A refresh always asks for the first 20 rows, offset 0.
                initData("0", "20", 1);
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more uses the number of rows held as the offset: with 40 rows loaded the
                // request is start 40, limit 20.
                initData(String.valueOf(been.size()), "20", 2);
            }

        });


    }

    /**
     * 加载账单数据（type 1：刷新，type 2：加载更多）
     */
    private void initData(String start, String limit, final int type) {
        Map<String, String> body = new HashMap<>();
        body.put("investId", investId);
        body.put("token", UserUtils.getUserToken());
        body.put("start", start);
        body.put("limit", limit);
        NetTools tools = new NetTools();
        tools.postNoRequest(this, "https://www.investapp.example/app/services?opt=262", body, new NetPostListener() {
            @Override
            public void onSuccessed(String json, Gson gson) {
                // The error field selects the branch: -1 means success, -999 an expired login,
                // anything else a server message to show; a null parse result shows a
                // system-upgrade notice.
                billBean = gson.fromJson(json, BillBean.class);
                if (billBean == null) {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(BillActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(billBean.getError())) {
                    switch (type) {
                        case 1:
                            // Refresh replaces the list contents in place rather than swapping the
                            // object, so the adapter keeps the same reference.
                            been.clear();
                            been.addAll(billBean.getResults());
                            billAdapter.setBeen(been);
                            mSwipeRefreshHelper.refreshComplete();
                            tvTitle.setText(billBean.getTitle());
                            tvTitleId.setText(billBean.getBidId());
                            tvCome.setText(billBean.getRepayTotal());
                            // Here the page size 20 is compared with the server's total listSize.
                            // A total of 15 gives 20 >= 15, so load-more is enabled only long
                            // enough to be marked complete with no more data and is then disabled.
                            // A total of 45 leaves it enabled. getListSize must parse as an
                            // integer.
                            if (Integer.valueOf("20") >= Integer.valueOf(billBean.getListSize())) {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                                mSwipeRefreshHelper.loadMoreComplete(false); //不加载更多
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                            break;
                        case 2:

                            been.addAll(billBean.getResults());
                            billAdapter.setBeen(been);




                            // Append and stop once the held count reaches the total: with listSize
                            // 45, a load that lifts the count from 20 to 40 keeps load-more open
                            // via loadMoreComplete(true), and the next one, adding 5 to reach 45,
                            // closes it.
                            if (been.size() >= Integer.valueOf(billBean.getListSize())) {
                                mSwipeRefreshHelper.loadMoreComplete(false); //不加载更多
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                mSwipeRefreshHelper.loadMoreComplete(true);
                            }
                            break;
                    }


                } else if ("-999".equals(billBean.getError())) {
                    //-999	登录已失效
                    UserUtils.clearUserInfo();
                    // On an expired login the stored user data is cleared and the login screen
                    // opened; FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
                    // LoginActivity in the task.
                    Intent i = new Intent(BillActivity.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {

                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(BillActivity.this, billBean.getMsg(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailed(VolleyError error) {
                // A network failure stops both the refresh spinner and load-more, leaving the list
                // as it was.
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(BillActivity.this, "网络加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 账单详情
     */
    public class BillAdapter extends BaseAdapter {

        private List<BillBean.ResultsBean> been;


        /**
         * Keeps the caller's list reference rather than a copy, so later changes to the activity's
         * list show after the next notifyDataSetChanged.
         */
        public void setBeen(List<BillBean.ResultsBean> been) {
            this.been = been;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero rows until setBeen is first called, so the list can be attached before any data
            // arrives.
            return been == null ? 0 : been.size();
        }

        @Override
        public Object getItem(int position) {
            return been.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates a row only when ListView offers no recycled view; otherwise reuses the
            // ViewHolder stored in its tag, which avoids repeated findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(BillActivity.this, R.layout.bill_item_layout, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tvType.setText(been.get(position).getCurous());
            vh.tvStatus.setText(been.get(position).getStatus());
            vh.tvMoney.setText(been.get(position).getMoney());
            vh.tvTime.setText(been.get(position).getTime());
            return convertView;
        }

        class ViewHolder {
            TextView tvTime;
            TextView tvType;
            TextView tvStatus;
            TextView tvMoney;

            public ViewHolder(View convertView) {
                tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                tvType = (TextView) convertView.findViewById(R.id.tv_type);
                tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking; onPageStart and onResume here pair with onPageEnd and
        // onPause in onPause under the same page name.
        MobclickAgent.onPageStart("BillActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BillActivity");
        MobclickAgent.onPause(this);
    }


}
