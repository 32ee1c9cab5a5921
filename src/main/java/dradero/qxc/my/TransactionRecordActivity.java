/*
 * Shows the signed-in user's transaction history as a paged list with pull-to-refresh and
 * load-more. onCreate builds the list in init, then initRefresh wires SwipeRefreshHelper and
 * triggers a first refresh. Both refresh and load-more call initData, which posts the token with a
 * start offset and a page size of 20. The parsed rows go into the shared list been, which the
 * inner adapter holds by reference, and the reported listSize decides whether load-more stays
 * enabled. A "-999" error sends the user to login, while other errors and network failures stop
 * the indicators and show a toast.
 */
package dradero.qxc.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.TransactionBean;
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
 * 交易记录
 */

public class TransactionRecordActivity extends BaseHeaderActivity {
    //ListView
    private ListView mlistview;
    //交易记录Adapter
    private TransactionRecordActivityAdapter recordActivityAdapter;
    //上下拉刷新
    private SwipeRefreshHelper mSwipeRefreshHelper;
    //刷新
    private SwipeRefreshLayout mSryt;
    //交易记录Bean
    private TransactionBean transactionBean;
    /**
     * Every row loaded so far. After setBeen the adapter points at this same list, and its size is
     * the start offset for the next page.
     */
    private List<TransactionBean.ResultsBean> been = new ArrayList<>();

    /**
     * init must run before initRefresh, because initRefresh wraps the SwipeRefreshLayout that init
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);
        setHeaderCenterTextStr("交易记录");
        init();
        initRefresh();
    }

    //初始化
    public void init() {
        mSryt = (SwipeRefreshLayout) findViewById(R.id.sryt_swipe_listview);
        //设置下拉刷新的颜色
        mSryt.setColorSchemeColors(Color.BLUE);
        recordActivityAdapter = new TransactionRecordActivityAdapter();
        mlistview = (ListView) findViewById(R.id.lv_transaction_record);
        // A blank 20dp header view gives the list some top spacing. As a ListView header it sits
        // above all adapter rows and is not counted among them.
        View view = new View(TransactionRecordActivity.this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20));
        view.setLayoutParams(layoutParams);
        mlistview.addHeaderView(view);
        mlistview.setAdapter(recordActivityAdapter);
    }

    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        // Posting to the view defers autoRefresh until the view's message queue runs it, after
        // onCreate has returned, so the first page loads with the refresh indicator showing.
        mSryt.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });

        // A pull always reloads from offset 0, so the first page of 20 replaces whatever was
        // loaded before.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                //1：下拉刷新
                initData("0", "20", 1);
            }
        });
        // The next page starts at the number of rows already held: with 20 rows loaded it asks for
        // start "20", and with 40 it asks for start "40".
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //2：加载更多
                initData(String.valueOf(been.size()), "20", 2);
            }
        });
    }

    /**
     * type 1 means refresh (replace the list) and type 2 means load more (append). start and limit
     * go as strings in the POST body with the stored user token, and the result arrives on one of
     * the two callbacks below.
     */
    private void initData(String start, String limit, final int type) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("token", UserUtils.getUserToken());
        body.put("start", start);
        body.put("limit", limit);
        NetTools netTools = new NetTools();
        netTools.postNoRequest(TransactionRecordActivity.this, "https://www.lender.example/app/services?opt=97", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                // Gson yields null for an empty response body, and that case lands in the first
                // branch.
                transactionBean = gson.fromJson(result, TransactionBean.class);
                if (transactionBean == null) {
                    Toast.makeText(TransactionRecordActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if (transactionBean.getError().equals("-1")) {
                    switch (type) {
                        case 1:
                            // A refresh discards earlier pages before adding the new one.
                            been.clear();
                            been.addAll(transactionBean.getResults());
                            recordActivityAdapter.setBeen(been);
                            mSwipeRefreshHelper.refreshComplete();
                            // listSize is the total row count as a string. With listSize "15" and
                            // 15 rows loaded, load-more is briefly enabled, marked finished with
                            // false, then switched off. With listSize "45" and 20 rows, it stays
                            // on.
                            if (been.size() >= Integer.valueOf(transactionBean.getListSize())) {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                                mSwipeRefreshHelper.loadMoreComplete(false);
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                            break;
                        case 2:
                            been.addAll(transactionBean.getResults());
                            recordActivityAdapter.setBeen(been);
                            // Loading more compares the grown list with the total. At 40 of 45,
                            // loadMoreComplete(true) lets another page follow. At 45 of 45, it
                            // passes false and disables load-more.
                            if (been.size() >= Integer.valueOf(transactionBean.getListSize())) {
                                mSwipeRefreshHelper.loadMoreComplete(false);
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                mSwipeRefreshHelper.loadMoreComplete(true);
                            }
                            break;
                    }
                } else if ("-999".equals(transactionBean.getError())) {
                    //token为空或token超时，跳转登录界面
                    mSwipeRefreshHelper.refreshComplete();
                    // Stored user info is cleared before login opens. FLAG_ACTIVITY_CLEAR_TOP
                    // finishes any activities sitting above an existing LoginActivity in the task.
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(TransactionRecordActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Any other error code ends both indicators and leaves load-more marked as
                    // having more, so the user can pull or scroll again. The server's msg is shown
                    // to the user.
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(TransactionRecordActivity.this, transactionBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // A network failure resets the indicators the same way as a server error, but
                // shows a fixed message.
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(TransactionRecordActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The adapter is an inner class so it can use the activity as context and for resources. Its
     * list is whatever setBeen last passed, which is the activity's been.
     */
    class TransactionRecordActivityAdapter extends BaseAdapter {
        private List<TransactionBean.ResultsBean> been;

        public void setBeen(List<TransactionBean.ResultsBean> been) {
            this.been = been;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before the first successful response the list is null, so the ListView shows no
            // rows.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled. A new row is inflated and its ViewHolder stored as the tag only
            // when convertView is null; otherwise the cached holder is reused.
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(TransactionRecordActivity.this, R.layout.transaction_record_item, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The operation code picks the label, sign and colour. Codes 1, 5, 6 and 7 show "+" in
            // green, and codes 2, 3 and 4 show "-" in red. A code outside 1 to 7 matches no case,
            // so a recycled row keeps the label, sign and colours it already had.
            switch (been.get(position).getOperation()){
                case "1":
                    vh.tvOperation.setText("充值");
                    vh.tvMoney.setTextColor(getResources().getColor(R.color.transaction_green));
                    vh.tvSymbol.setTextColor(getResources().getColor(R.color.transaction_green));
                    vh.tvSymbol.setText("+");
                    break;
                case "2":
                    vh.tvOperation.setText("投资");
                    vh.tvMoney.setTextColor(getResources().getColor(R.color.transaction_red));
                    vh.tvSymbol.setTextColor(getResources().getColor(R.color.transaction_red));
                    vh.tvSymbol.setText("-");
                    break;
                case "3":
                    vh.tvOperation.setText("提现");
                    vh.tvMoney.setTextColor(getResources().getColor(R.color.transaction_red));
                    vh.tvSymbol.setTextColor(getResources().getColor(R.color.transaction_red));
                    vh.tvSymbol.setText("-");
                    break;
                case "4":
                    vh.tvOperation.setText("提现手续费");
                    vh.tvMoney.setTextColor(getResources().getColor(R.color.transaction_red));
                    vh.tvSymbol.setTextColor(getResources().getColor(R.color.transaction_red));
                    vh.tvSymbol.setText("-");
                    break;
                case "5":
                    vh.tvOperation.setText("回款");
                    vh.tvMoney.setTextColor(getResources().getColor(R.color.transaction_green));
                    vh.tvSymbol.setTextColor(getResources().getColor(R.color.transaction_green));
                    vh.tvSymbol.setText("+");
                    break;
                case "6":
                    vh.tvOperation.setText("退款");
                    vh.tvMoney.setTextColor(getResources().getColor(R.color.transaction_green));
                    vh.tvSymbol.setTextColor(getResources().getColor(R.color.transaction_green));
                    vh.tvSymbol.setText("+");
                    break;
                case "7":
                    vh.tvOperation.setText("奖励");
                    vh.tvMoney.setTextColor(getResources().getColor(R.color.transaction_green));
                    vh.tvSymbol.setTextColor(getResources().getColor(R.color.transaction_green));
                    vh.tvSymbol.setText("+");
                    break;
            }
            // Only the last row hides its divider. Both branches set visibility because a recycled
            // view that was last may come back for a middle row.
            if (position == been.size() - 1){
                vh.llDividerline.setVisibility(View.INVISIBLE);
            }else {
                vh.llDividerline.setVisibility(View.VISIBLE);
            }
            // The amount is shown as returned; its sign lives in its own TextView.
            vh.tvMoney.setText(been.get(position).getAmount());
            vh.tvTime.setText(been.get(position).getTime());
            return convertView;
        }

        /**
         * Holds the row's child views so they are looked up once per inflated row.
         */
        class ViewHolder {
            TextView tvOperation;
            TextView tvTime;
            TextView tvSymbol;
            TextView tvMoney;
            LinearLayout llDividerline;

            public ViewHolder(View convertView) {
                tvOperation = (TextView) convertView.findViewById(R.id.tv_operation);
                tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                tvSymbol = (TextView) convertView.findViewById(R.id.tv_symbol);
                tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                llDividerline = (LinearLayout) convertView.findViewById(R.id.divider_line);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is paired: the page starts here and ends under the same name in
        // onPause.
        MobclickAgent.onPageStart("TransactionRecordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TransactionRecordActivity");
        MobclickAgent.onPause(this);
    }
}
