/*
 * Shows a paged list of repayment-plan entries for one chosen month, with totals of returned and
 * unreturned money above the list. onCreate finds the views, prepares the adapter, wires clicks
 * and then starts a pull-to-refresh. Every refresh or load-more goes through initData, which posts
 * the year, month, offset and page size and then updates the shared list 'been' and the two
 * totals. Choosing a month, either from the date dialog or from the item-select callback, rewrites
 * tvYear/tvMonth and triggers an auto refresh, which reads those two TextViews back to build the
 * query month. The date dialog is shown by showDate, which hides its day column so only a year and
 * a month can be picked.
 */
package dradero.qxc.my;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.ReturnedBean;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.MyDatePickerDialog;
import dradero.qxc.utils.SwipeRefreshHelper;
import dradero.qxc.utils.UserUtils;
import dradero.qxc.utils.popwindow.InfoItemAdapter;

import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnedActivity extends BaseHeaderActivity implements InfoItemAdapter.IOnItemSelectListener {
    private ListView mlistview;//回款计划list
    private List<String> strings = new ArrayList<String>();
    private ReturnedAdapter returnedAdapter;
    private TextView tvMonth,//月份
            tvReturned,//已回款
            tvNoReturned,//未回款
            tvYear;//年份
    private ReturnedBean returnedBean;
    private RelativeLayout rlMonth;//选择月份
    private SwipeRefreshLayout mSryt;//刷新控件
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private DatePickerDialog datePickerDialog;
    private MyDatePickerDialog pickerDialog;
    /**
     * Rows loaded so far for the current month; the adapter is given this same list, so appending
     * here and calling setBeen updates what is shown, and its size is the offset for the next
     * page.
     */
    private List<ReturnedBean.ResultsBean.ResultsListBean> been = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returned);
        setHeaderBgColor(getResources().getColor(R.color.status_color));//设置标题栏背景颜色
        setHeaderCenterTextStr("回款计划");
        bindLayout();
        init();
        bindOnClick();
        initRefresh();
    }

    private void bindLayout() {
        mSryt = (SwipeRefreshLayout) findViewById(R.id.sryt_swipe_listview);
        mSryt.setColorSchemeColors(Color.BLUE);
        tvYear = (TextView) findViewById(R.id.tv_year);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvReturned = (TextView) findViewById(R.id.tv_returned);
        tvNoReturned = (TextView) findViewById(R.id.tv_noreturned);
        mlistview = (ListView) findViewById(R.id.lv_returned);
        rlMonth = (RelativeLayout) findViewById(R.id.rl_tate);
        tvYear.setText(getYear());
        // Calendar months are 0-based, so one is added for display; tvMonth always holds the
        // unpadded month number.
        tvMonth.setText((getMonth()+1)+"");
    }

    //绑定监听事件
    private void bindOnClick() {
        findViewById(R.id.iv_choice_date).setEnabled(false);
        findViewById(R.id.iv_choice_date).setOnClickListener(this);
        findViewById(R.id.rlHeaderLeft).setOnClickListener(this);
        findViewById(R.id.rl_tate).setOnClickListener(this);//点击选择月份控件
    }

    public void init() {
        returnedAdapter = new ReturnedAdapter();
        // A 20dp blank header gives the list a top margin; because it is a header, ListView
        // positions are shifted by one relative to 'been'.
        View headerMarginView = new View(ReturnedActivity.this);//listview上方的顶部
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        mlistview.addHeaderView(headerMarginView);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


    }




    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        // Posted so the first auto refresh runs after onCreate has returned and the refresh view
        // is attached, not while the layout is still being built.
        mSryt.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                // A refresh always asks for offset 0 and 20 rows; the month is sent as year +
                // two-digit month + "01", e.g. month text "3" becomes "03" and the value is the
                // year followed by "0301".
                initData("0", "20", 1, tvYear.getText().toString() + getWithZeroMonth(tvMonth.getText().toString()) + "01");
            }

        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the number of rows already held, e.g. after one full page of 20
                // the request asks for start "20", limit "20".
                initData(String.valueOf(been.size()), "20", 2, tvYear.getText().toString() + getWithZeroMonth(tvMonth.getText().toString()) + "01");
            }
        });
    }

    /**
     * type 1 replaces the list (refresh) and type 2 appends to it (load more); both update the
     * returned/unreturned totals from the same response.
     */
    private void initData(String start, String limit, final int type, String date) {
        Map<String, String> body = new HashMap<>();
        body.put("token", UserUtils.getUserToken());
        body.put("start", start);
        body.put("limit", limit);
        body.put("month", date);
        NetTools netTools = new NetTools();
        netTools.postNoRequest(this, "https://www.api-host.example/app/services?opt=247", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                returnedBean = gson.fromJson(result, ReturnedBean.class);
                // A null result from Gson means the response body could not be turned into a bean,
                // so only a generic message is shown.
                if (returnedBean == null) {
                    Toast.makeText(ReturnedActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(returnedBean.getError())) {
                    tvReturned.setText(returnedBean.getResults().getFinPayMoney());
                    tvNoReturned.setText(returnedBean.getResults().getNoFinPayMoney());
                    switch (type) {
                        case 1://刷新
                            been.clear();
                            been.addAll(returnedBean.getResults().getResultsList());
                            returnedAdapter.setBeen(been);
                            // The adapter is attached only after the first successful refresh, so
                            // until then the list shows just the margin header.
                            mlistview.setAdapter(returnedAdapter);
                            mSwipeRefreshHelper.refreshComplete();

                            // The list is complete once held rows reach the server total, e.g.
                            // total 35: after refresh 20 < 35 keeps load-more on, and after one
                            // more page 40 >= 35 ends it.
                            if (been.size() >= Integer.valueOf(returnedBean.getResults().getResultsSize())) {
                                // Load-more may have been disabled by an earlier end of list, so
                                // it is switched on before being marked finished and switched off
                                // again, the same end state case 2 reaches.
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                                mSwipeRefreshHelper.loadMoreComplete(false);
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                            break;
                        case 2://加载更多
                            been.addAll(returnedBean.getResults().getResultsList());
                            returnedAdapter.setBeen(been);

                            if (been.size() >= Integer.valueOf(returnedBean.getResults().getResultsSize())) {
                                mSwipeRefreshHelper.loadMoreComplete(false);
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                mSwipeRefreshHelper.loadMoreComplete(true);
                            }
                            break;
                    }
                } else if ("-999".equals(returnedBean.getError())) {
                    UserUtils.clearUserInfo();//清空用户数据
                    Intent intent = new Intent(ReturnedActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Both indicators are reset because the same callback serves refresh and
                    // load-more, and the type is not checked here.
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(ReturnedActivity.this, returnedBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // On a network failure the spinners are stopped and load-more is left available so
                // the user can retry.
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(ReturnedActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.rlHeaderLeft:
                finish();
                break;
            case R.id.rl_tate:
                //选择日期
                pickerDialog = new MyDatePickerDialog(ReturnedActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new MyDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        tvYear.setText(String.valueOf(year));
                        tvMonth.setText(String.valueOf(monthOfYear + 1));
                        mSwipeRefreshHelper.autoRefresh();
                    }
                }, Integer.valueOf(getYear()), Integer.valueOf(getMonth()), 01);
                showDate(pickerDialog);
                break;
        }
    }

    public class ReturnedAdapter extends BaseAdapter {
        private List<ReturnedBean.ResultsBean.ResultsListBean> been;

        /**
         * Keeps the caller's list by reference rather than a copy, so the activity's later changes
         * to it show up after the next notifyDataSetChanged.
         */
        public void setBeen(List<ReturnedBean.ResultsBean.ResultsListBean> been) {
            this.been = been;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero rows until setBeen has been called.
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
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(ReturnedActivity.this, R.layout.returned_item_layout, null);
                vh = new ViewHolder(convertView);
                vh.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                vh.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                vh.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Flag "2" marks an interest-only repayment (yellow label) and flag "1" a
            // principal-plus-interest repayment (red label).
            if ("2".equals(been.get(position).getFlag())) {
                vh.tvType.setText("利息");
                vh.tvType.setBackgroundResource(R.drawable.color_bg_yellow);
            } else if ("1".equals(been.get(position).getFlag())) {
                vh.tvType.setText("本息");
                vh.tvType.setBackgroundResource(R.drawable.color_bg_red);
            }
            // The status text chooses the badge: "未回款" (not yet returned) gets the grey
            // background, "已回款" (returned) the green one.
            if(been.get(position).getStatus().equals("未回款")){
                vh.tvStatus.setBackgroundResource(R.drawable.color_bg_gary_w);
            }else if(been.get(position).getStatus().equals("已回款")){
                vh.tvStatus.setBackgroundResource(R.drawable.color_bg_green_w);
            }
            vh.tvStatus.setText(been.get(position).getStatus());
            vh.tvDate.setText(been.get(position).getReceiveTime());
            vh.tvTitle.setText(been.get(position).getTitle());
            vh.tvMoney.setText(been.get(position).getReceiveInterest());

            return convertView;
        }

        class ViewHolder {
            TextView tvStatus;//状态
            TextView tvDate;//日期
            TextView tvType;//类型
            TextView tvTitle;//标题
            TextView tvMoney;//钱数
            public ViewHolder(View convertView) {
                tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                tvType = (TextView) convertView.findViewById(R.id.tv_type);
                tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            }
        }
    }


    /**
     * Depth-first search of the dialog's view tree; it returns the first DatePicker found, or null
     * if none is found or group is null.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    //显示日期选择框，并隐藏其中的"日"选择列
    private void showDate(MyDatePickerDialog pickerDialog) {
        // The dialog must be shown first so its window and decor view exist before the tree is
        // searched.
        pickerDialog.myShow();
        DatePicker dp = findDatePicker((ViewGroup) pickerDialog.getWindow().getDecorView());
        // The three NumberPickers are taken by position inside the DatePicker's first two nested
        // layouts; their order follows the device's date format, so the names do not say which
        // column is which.
        NumberPicker beginDay = (NumberPicker) ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(0);
        NumberPicker beginMonth = (NumberPicker) ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(1);
        NumberPicker beginYear = (NumberPicker) ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2);
        int aMax = beginDay.getMaxValue();
        int bMax = beginMonth.getMaxValue();
        int cMax = beginYear.getMaxValue();
        // The column whose maximum is between 28 and 31 is taken as the day column and hidden,
        // checking each of the three in turn, so the dialog picks only a year and a month.
        if (aMax >= 28 && aMax <= 31) {
            beginDay.setVisibility(View.GONE);
        } else if (bMax >= 28 && bMax <= 31) {
            beginMonth.setVisibility(View.GONE);
        } else if (cMax >= 28 && cMax <= 31) {
            beginYear.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the current month 0-based, e.g. 0 for January, as Calendar.MONTH gives it.
     */
    private int getMonth() {
        Calendar cal = Calendar.getInstance();
        int i = cal.get(Calendar.MONTH);
        return i;
    }

    /**
     * 获得年
     */
    private String getYear() {
        Calendar cal = Calendar.getInstance();
        int i = cal.get(Calendar.YEAR);
        return String.valueOf(i);
    }

    /**
     * 小于10月的补0
     */
    private String getWithZeroMonth(String month) {
        // Pads one-digit months so the query date always has two month digits, e.g. "9" becomes
        // "09" while "11" is unchanged; the text must be a number or valueOf throws.
        if (Integer.valueOf(month) < 10)
            month = month = "0" + month;
        return month;
    }


    @Override
    public void onItemClick(int position) {
        if (position + 1 < 10) {
            tvMonth.setText("0" + String.valueOf(position + 1));
            tvMonth.setText(String.valueOf(position + 1));
        } else {
            tvMonth.setText(String.valueOf(position + 1));
        }
        mSwipeRefreshHelper.autoRefresh();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start/resume here pair with page end/pause in onPause so the analytics page time
        // covers only when the screen is in the foreground.
        MobclickAgent.onPageStart("ReturnedActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReturnedActivity");
        MobclickAgent.onPause(this);
    }
}
