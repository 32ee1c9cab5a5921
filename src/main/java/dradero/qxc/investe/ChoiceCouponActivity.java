/*
 * Lets the user pick a coupon from a two-column grid and keeps that choice in UserUtils as a
 * position string and a coupon id. The bid and amount details come from the starting intent. A
 * refresh that starts automatically, or a pull-down or load-more gesture, calls initData after a
 * delay. initData posts the token and those details to the server. On success it replaces the
 * shared list and sends message 1 to listHandler, which hands the list to the adapter and ends the
 * refresh. The adapter reads the stored position back to mark the selected coupon.
 */
package dradero.qxc.investe;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.ChoiceCouponMsg;
import dradero.qxc.bean.MyCouponBeen;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.SwipeRefreshHelper;
import dradero.qxc.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoiceCouponActivity extends BaseHeaderActivity {
    private SwipeRefreshLayout mSryt;
    private GridViewWithHeaderAndFooter gridView;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * The same list object is given to the adapter through setBeen, so clearing and refilling it
     * here changes the adapter's data too.
     */
    private List<MyCouponBeen.ResultsBean> list = new ArrayList<>();
    private ChoiceCouponAdapter choiceCouponAdapter;
    /**
     * Read from the intent extras before the first request; initData uses its bid id and invest
     * amount.
     */
    private ChoiceCouponMsg choiceCouponMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_coupon);
        setHeaderCenterTextStr("选择优惠券");
        bindLayout();
        getchoiceCouponMsg();
        init();
        initRefresh();
    }

    private void getchoiceCouponMsg() {
        Intent intent=getIntent();
        // Expects the extras to carry a Serializable under "choiceCouponMsg". If the intent has no
        // extras, getExtras returns null and this line throws.
        choiceCouponMsg= (ChoiceCouponMsg) intent.getExtras().getSerializable("choiceCouponMsg");
    }


    private void bindLayout() {
        mSryt = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_choice);
    }

    private void init() {
        mSryt.setColorSchemeColors(Color.BLUE);
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(10);
        gridView.setVerticalSpacing(20);

        choiceCouponAdapter = new ChoiceCouponAdapter();
        gridView.setAdapter(choiceCouponAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a stored choice, tapping the same cell clears both the position and the id,
                // and tapping another cell moves the choice; the screen stays open. The position
                // is kept as a string and parsed back with Integer.valueOf. With no stored choice,
                // the tapped coupon is stored and the activity closes at once.
                if (UserUtils.ishascouponposition()) {
                    if (position == Integer.valueOf(UserUtils.getCouponPosition())) {
                        UserUtils.setCouponPosition("");
                        UserUtils.setCouponId("");
                    } else {
                        UserUtils.setCouponPosition(String.valueOf(position));
                        UserUtils.setCouponId(list.get(position).getId());
                    }
                } else {
                    UserUtils.setCouponPosition(String.valueOf(position));
                    UserUtils.setCouponId(list.get(position).getId());
                    finish();
                }
                // Redraws the grid so the selected mark follows the new stored position.
                choiceCouponAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Created on the main thread with no Looper argument, so the delayed runnables below run on
     * the main thread.
     */
    private Handler mHandler = new Handler();

    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);

        // Posting to the layout queues autoRefresh until after onCreate returns, so the refresh
        // starts once the view is attached.
        mSryt.post(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });

        // 设置下拉刷新监听
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // Waits 1500 ms before sending the request.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initData();

                    }
                }, 1500);
            }
        });
        // 设置加载监听
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            // Load-more also calls initData with no page parameter. initData clears the list
            // before refilling it, so the whole list is reloaded rather than added to.
            public void loadMore() {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        });
    }

    private void initData() {
        Map<String, String> body = new HashMap<>();
        // The request sends the user token, the bid id under the key "bidMonth", and the invest
        // amount.
        body.put("token", UserUtils.getUserToken());
        body.put("bidMonth", choiceCouponMsg.getBidId());
        body.put("investAmount", choiceCouponMsg.getInvestAmount());
        NetTools netTools = new NetTools();
        netTools.postNoRequest(this, "https://www.lender.example/app/services?opt=168", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                MyCouponBeen myCouponBeen = gson.fromJson(result, MyCouponBeen.class);
                // If Gson returns null, for example for an empty body, the refresh indicator is
                // stopped and a generic message is shown.
                if (myCouponBeen == null) {
                    mSwipeRefreshHelper.refreshComplete();
                    Toast.makeText(ChoiceCouponActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An error code of "-1" means success; the list is replaced with the new results.
                if ("-1".equals(myCouponBeen.getError())) {
                    list.clear();
                    list.addAll(myCouponBeen.getResults());
                    listHandler.sendEmptyMessage(1);
                } else {
                    // An error code of "-999" clears the stored user info and opens the login
                    // screen with FLAG_ACTIVITY_CLEAR_TOP.
                    if ("-999".equals(myCouponBeen.getError())) {
                        UserUtils.clearUserInfo();
                        Intent intent = new Intent(ChoiceCouponActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // Any other error code stops the refresh and shows the server's message.
                        mSwipeRefreshHelper.refreshComplete();
                        Toast.makeText(ChoiceCouponActivity.this, myCouponBeen.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                mSwipeRefreshHelper.refreshComplete();
                Toast.makeText(ChoiceCouponActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Created on the main thread, so handleMessage always touches the views on the UI thread. The
     * message code picks how the refresh and load-more footer end; initData sends only code 1.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    choiceCouponAdapter.setBeen(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    break;
                // Ends the pull-down refresh, then marks load-more as finished with no further
                // data and disables it, since each request returns the full list.
                case 1:
                    choiceCouponAdapter.setBeen(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;
                // Keeps load-more enabled and marks it finished with more data available.
                case 2:
                    choiceCouponAdapter.setBeen(list);
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                case 3:
                    choiceCouponAdapter.setBeen(list);
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);

            }
        }
    };

    class ChoiceCouponAdapter extends BaseAdapter {
        private List<MyCouponBeen.ResultsBean> list;

        /**
         * Keeps the caller's list reference, so later changes to that list show up after the next
         * notify.
         */
        public void setBeen(List<MyCouponBeen.ResultsBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(ChoiceCouponActivity.this, R.layout.coupon_item_layout, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();  //重新加载、翻页后取出之前存储主控件
            }

            vh.tvMoney.setText(list.get(position).getAmount());
            vh.tvMonth.setText(list.get(position).getMinDay());
            vh.tvInvestMoney.setText(list.get(position).getMinAmount());
            vh.tvEndDate.setText(list.get(position).getEndTime());
            vh.tvText.setText(list.get(position).getSource());
            // The state icon, condition background and text color are reset on every bind, so a
            // recycled cell does not keep the look of another coupon.
            vh.ivState.setVisibility(View.GONE);
            vh.tvCondition.setBackgroundResource(R.drawable.color_bg_blue);
            vh.tvText.setTextColor(getResources().getColor(R.color.blue));

            //显示选中状态
            if (UserUtils.ishascouponposition()) {
                // Only the cell whose position matches the stored position shows the selected
                // mark; every other cell hides it.
                if (position == Integer.valueOf(UserUtils.getCouponPosition())) {
                    vh.isSelected.setVisibility(View.VISIBLE);
                } else {
                    vh.isSelected.setVisibility(View.GONE);
                }
            } else {
                vh.isSelected.setVisibility(View.GONE);
            }


            return convertView;
        }

        class ViewHolder {
            TextView tvMoney;
            TextView tvMonth;
            TextView tvInvestMoney;
            TextView tvEndDate;
            TextView tvCondition;
            TextView tvText;
            LinearLayout llBg;
            ImageView ivState;
            LinearLayout isSelected;

            /**
             * Finds the coupon cell's views once per inflated view; the ll_bg layout is looked up
             * but never set in getView.
             */
            public ViewHolder(View convertView) {
                tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
                tvInvestMoney = (TextView) convertView.findViewById(R.id.tv_invest_money);
                tvEndDate = (TextView) convertView.findViewById(R.id.tv_end_date);
                tvCondition = (TextView) convertView.findViewById(R.id.tv_condition);
                tvText = (TextView) convertView.findViewById(R.id.tv_text);
                llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                ivState = (ImageView) convertView.findViewById(R.id.iv_state);
                isSelected = (LinearLayout) convertView.findViewById(R.id.cb_selected);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so the two calls stay paired for each
        // visible stretch of the screen.
        MobclickAgent.onPageStart("ChoiceCouponActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChoiceCouponActivity");
        MobclickAgent.onPause(this);
    }
}
