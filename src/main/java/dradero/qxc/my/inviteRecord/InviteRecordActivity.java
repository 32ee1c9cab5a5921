/*
 * Shows the signed-in user's invite records for a chosen date range as a paged list, with totals
 * above it. Opening the screen, a swipe or the search button calls initData with offset 0, while
 * scrolling to the end calls it with the current list size as the offset. Both calls run after a
 * short delay on mHandler. initData posts the token, date range and page window, fills the totals
 * from the reply and adds rows to the shared list, then sends listHandler a code that updates the
 * adapter and allows or stops further pages. The date fields hold yyyy-MM-dd text, and their
 * defaults come from the Calendar read when the activity is built.
 */
package dradero.qxc.my.inviteRecord;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.Invite_RecordBeen;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.SwipeRefreshHelper;
import dradero.qxc.utils.UserUtils;

import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请记录
 */

public class InviteRecordActivity extends BaseHeaderActivity {

    private ListView mlistview;
    private TextView tvRecomendNum, tvRecomendMoney, tvSecondRecomendMoney, tvStarttime, tvEndtime, tvSearch;
    private DatePickerDialog pickerDialog;
    /**
     * Holds the date and time at which the activity was created and is only ever read, so the
     * default range and each picker's starting date stay at that moment.
     */
    private Calendar c = Calendar.getInstance();
    private SwipeRefreshLayout mSryt;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Used only to delay the network calls. listHandler below applies their results to the list and
     * the refresh helper.
     */
    private Handler mHandler = new Handler();
    /**
     * Shared by the adapter and initData; its size is the offset for the next page, so it must
     * hold exactly the rows loaded so far.
     */
    private List<Invite_RecordBeen.ResultsBean> list = new ArrayList<>();
    private Adapter inviteAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);
        setHeaderBgColor(getResources().getColor(R.color.status_color));
        setHeaderCenterTextStr("邀请记录");
        bindLayout();
        bindOnClick();
        init();
        initRefresh();
    }

    private void bindLayout() {
        mlistview = (ListView) findViewById(R.id.elv_invite_record);
        tvRecomendNum = (TextView) findViewById(R.id.tv_recomend_num);
        tvRecomendMoney = (TextView) findViewById(R.id.tv_recomend_money);
        tvSecondRecomendMoney = (TextView) findViewById(R.id.tv_second_recomend_money);
        tvStarttime = (TextView) findViewById(R.id.tv_starttime);
        tvEndtime = (TextView) findViewById(R.id.tv_endtime);
        tvSearch = (TextView) findViewById(R.id.tv_search);
    }


    private void bindOnClick() {
        tvStarttime.setOnClickListener(this);
        tvEndtime.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }


    /**
     * Applies the codes that initData sends: 0 after a refresh with more pages left, 1 after a
     * refresh that got every row, 2 after a page with more left, 3 after the last page. Each code
     * first tells the adapter the shared list changed; codes 1 and 3 also end load more and switch
     * it off, so the list stops asking for pages.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://刷新
                    inviteAdapter.notifyDataSetChanged();
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    break;
                case 1://数据少，全部加载完成
                    inviteAdapter.notifyDataSetChanged();
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;
                case 2://加载更多
                    inviteAdapter.notifyDataSetChanged();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                case 3://全部加载完成
                    inviteAdapter.notifyDataSetChanged();
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;
            }
        }
    };

    private void init() {
        // Defaults the range to the first of the current month through today; a Calendar month of
        // 2 and day 7 give month text 03 and day text 07.
        tvStarttime.setText(getYear() + "-" + getPaddedMonth() + "-01");
        tvEndtime.setText(getYear() + "-" + getPaddedMonth() + "-" + padDay(c.get(Calendar.DAY_OF_MONTH)));

        mSryt = (SwipeRefreshLayout) findViewById(R.id.sryt_swipe_listview);
        mSryt.setColorSchemeColors(Color.BLUE);
        inviteAdapter = new Adapter(this, list);
        View headerMarginView = new View(this);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                LocalDisplay.dp2px(20)));
        // Adds a blank 20dp spacer above the rows. It is added before setAdapter because older
        // ListView versions reject header views added after an adapter is set.
        mlistview.addHeaderView(headerMarginView);
        mlistview.setAdapter(inviteAdapter);

    }

    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        // Posting queues the first automatic refresh on the UI thread, so it runs once the layout
        // is attached rather than inside onCreate.
        mSryt.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });

        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            //刷新
            @Override
            public void onfresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Every refresh restarts from offset 0 with the dates in the text fields
                        // at that moment; type 1 makes initData replace the list instead of
                        // appending to it.
                        initData("0", tvStarttime.getText().toString().trim(), tvEndtime.getText().toString().trim(), 1);
                    }
                }, 1500);

            }
        });

        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            //加载更多
            @Override
            public void loadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the number of rows already held, and the page size is a
                        // fixed 20. With a total of 45, a refresh loads 20, then this loads from
                        // 20 to reach 40, then from 40 gets the last 5, and 45 meets the total, so
                        // listHandler gets code 3.
                        initData(String.valueOf(list.size()), tvStarttime.getText().toString().trim(), tvEndtime.getText().toString().trim(), 2);
                    }
                }, 1000);

            }
        });
    }

    /**
     * Posts one page request and sorts the reply by its error field: -1 means success, -999 clears
     * the stored user and opens the login screen, and any other value shows the server's message.
     * The type argument is 1 for a refresh and 2 for load more.
     */
    private void initData(String start, String startDate, String endDate, final int type) {

        Map<String, String> body = new HashMap<>();
        body.put("type", "1");
        body.put("token", UserUtils.getUserToken());
        body.put("start", start);
        body.put("limit", "20");
        body.put("startDate", startDate);
        body.put("endDate", endDate);

        NetTools netTools = new NetTools();
        netTools.postNoRequest(InviteRecordActivity.this, "https://www.api-host.example/app/services?opt=308", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                Invite_RecordBeen invite_recordBeen = gson.fromJson(result, Invite_RecordBeen.class);
                // A reply that parses to null only stops both indicators and shows a fixed retry
                // message, and the list is left as it was.
                if (invite_recordBeen == null) {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(InviteRecordActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    if ("-1".equals(invite_recordBeen.getError())) {

                        // The totals are rewritten from every successful page, so each later page
                        // updates them to the server's latest figures.
                        tvRecomendNum.setText(invite_recordBeen.getResultsSize());
                        tvRecomendMoney.setText(invite_recordBeen.getSumJiangliAmount());
                        tvSecondRecomendMoney.setText(invite_recordBeen.getSum2JiangliAmount());

                        switch (type) {
                            case 1://刷新
                                list.clear();
                                list.addAll(invite_recordBeen.getResults());
                                // resultsSize is the total count for the range, sent as text. Once
                                // the list holds at least that many rows there is nothing more to
                                // load, so a total of 12 with 12 rows loaded sends code 1.
                                if (list.size() >= Integer.valueOf(invite_recordBeen.getResultsSize())) {//数据小于页面加载总数，不需要加载更多
                                    listHandler.sendEmptyMessage(1);
                                } else {//数据大于页面加载总数，需要加载更多
                                    listHandler.sendEmptyMessage(0);
                                }
                                break;
                            case 2://加载更多
                                list.addAll(invite_recordBeen.getResults());
                                if (list.size() >= Integer.valueOf(invite_recordBeen.getResultsSize())) {//全部加载完成
                                    listHandler.sendEmptyMessage(3);
                                } else {//加载更多
                                    listHandler.sendEmptyMessage(2);
                                }
                                break;
                        }

                    } else if ("-999".equals(invite_recordBeen.getError())) {//重新登录
                        UserUtils.clearUserInfo();
                        Intent intent = new Intent(InviteRecordActivity.this, LoginActivity.class);
                        // CLEAR_TOP closes the activities above an existing login screen in the
                        // task instead of stacking a new one on top of them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Toast.makeText(InviteRecordActivity.this, invite_recordBeen.getMsg(), Toast.LENGTH_SHORT).show();
                        mSwipeRefreshHelper.refreshComplete();
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }

                }
            }


            @Override
            public void onFailed(VolleyError error) {
                // On a network failure both indicators stop so the user can try again, and the
                // list and totals keep their previous values.
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(InviteRecordActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Left zero-based because DatePickerDialog takes its month argument in that form.
     */
    private int getMonth() {
        int month = c.get(Calendar.MONTH);
        return month;
    }

    /**
     * Calendar months run from 0 to 11, so one is added and values below 9 get a leading zero: 8
     * becomes 09 and 9 becomes 10.
     */
    private String getPaddedMonth() {
        int month = c.get(Calendar.MONTH);
        if (month < 9) {
            return "0" + String.valueOf(month + 1);
        } else {
            return String.valueOf(month + 1);
        }
    }

    /**
     * Takes the zero-based month that DatePickerDialog reports and pads it like getPaddedMonth.
     */
    private String padMonth(int month) {
        if (month < 9) {
            return "0" + String.valueOf(month + 1);
        } else {
            return String.valueOf(month + 1);
        }
    }

    private String getYear() {
        int year = c.get(Calendar.YEAR);
        return String.valueOf(year);
    }

    /**
     * Returns padded text, which the picker code parses back into a number.
     */
    private String getDay() {
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            return "0" + String.valueOf(day);
        } else {
            return String.valueOf(day);
        }
    }

    /**
     * Days are already one-based, so 5 becomes 05 and 10 stays 10, keeping the fixed width that
     * the search comparison relies on.
     */
    private String padDay(int day) {
        if (day < 10) {
            return "0" + String.valueOf(day);
        } else {
            return String.valueOf(day);
        }
    }


    /**
     * Handles the clicks registered in bindOnClick and the header back area. Both pickers open on
     * the date held in c, not the date in the field they edit. Picking a date only rewrites the
     * text, and nothing loads until search is pressed.
     */
    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.tv_starttime://获取开始日期
                pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tvStarttime.setText(String.valueOf(year) + "-" + padMonth(monthOfYear) + "-" + padDay(dayOfMonth));
                    }
                }, Integer.valueOf(getYear()), Integer.valueOf(getMonth()), Integer.valueOf(getDay()));
                pickerDialog.show();
                break;
            case R.id.tv_endtime://获取截止日期
                pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tvEndtime.setText(String.valueOf(year) + "-" + padMonth(monthOfYear) + "-" + padDay(dayOfMonth));

                    }
                }, Integer.valueOf(getYear()), getMonth(), Integer.valueOf(getDay()));

                pickerDialog.show();
                break;
            case R.id.tv_search://查询
                // Removing the dashes turns yyyy-MM-dd into a yyyyMMdd number. Because every part
                // is zero padded, numeric order matches date order, so a start greater than the
                // end means the range is reversed.
                long startDate = Long.valueOf(tvStarttime.getText().toString().trim().replace("-", ""));
                long endDate = Long.valueOf(tvEndtime.getText().toString().trim().replace("-", ""));
                if (startDate > endDate) {
                    Toast.makeText(InviteRecordActivity.this, "起始日期不能大于截止日期", Toast.LENGTH_SHORT).show();
                } else {
                    // A valid range starts the same refresh as a swipe, which reads the dates from
                    // the text fields once its delay has passed.
                    mSwipeRefreshHelper.autoRefresh();
                }
                break;
            case R.id.rlHeaderLeft://退出
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page views and session time to the analytics library. onPause ends what onResume
        // starts, so the two calls must stay paired.
        MobclickAgent.onPageStart("InviteRecordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InviteRecordActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any refresh indicator still running when the screen closes, and drops the
        // loads still waiting for their delay and the results not yet applied.
        mSwipeRefreshHelper.refreshComplete();
        mHandler.removeCallbacksAndMessages(null);
        listHandler.removeCallbacksAndMessages(null);
    }
}
