/*
 * Lists the user's investment records with pull-to-refresh and load-more, twenty rows per request.
 * onCreate binds the views, then init attaches a header spacer, InvestRecordNewAdapter and a click
 * handler, then initRefresh wires a SwipeRefreshHelper whose callbacks call initData. initData
 * posts token, start and limit, and on success replaces or extends the shared list been, which the
 * adapter holds by reference. Tapping a row opens InvestRecordNewDetialsActivity with that
 * record's id.
 */
package dradero.qxc.my.investmentRecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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

public class InvestRecordNewActivity extends BaseHeaderActivity {


    private SwipeRefreshLayout mSryt;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private ListView mlistview;
    private InvestRecordNewAdapter investRecordNewAdapter;
    /**
     * Records held so far; the adapter reads this same list and its size is the next load-more
     * offset.
     */
    private List<InReturnBean.ResultsBean> been = new ArrayList<InReturnBean.ResultsBean>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_record_new);
        setHeaderCenterTextStr("投资记录");

        // bindLayout has to come first: init and initRefresh both use mSryt and mlistview.
        bindLayout();
        init();
        initRefresh();
    }

    public void bindLayout(){
        mSryt = (SwipeRefreshLayout) findViewById(R.id.sryt_swipe_listview);
        mlistview = (ListView) findViewById(R.id.lv_record_new);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InvestRecordNewActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InvestRecordNewActivity");
        MobclickAgent.onPause(this);
    }

    public void init() {

        mSryt.setColorSchemeColors(Color.BLUE);

        investRecordNewAdapter = new InvestRecordNewAdapter(this);
        View headerMarginView = new View(this);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        // A blank 20 dp header adds top space and takes list position 0, which shifts the click
        // positions below by one.
        mlistview.addHeaderView(headerMarginView);
        mlistview.setAdapter(investRecordNewAdapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击跳转到投资记录详情（position 0 为头部留白）
                int index = position - 1;
                // index = position - 1 maps past the header; a tap on the spacer gives -1 and is
                // ignored, and the upper bound guards positions outside been.
                if (index < 0 || index >= been.size()) {
                    return;
                }
                Intent intent = new Intent(InvestRecordNewActivity.this, InvestRecordNewDetialsActivity.class);
                // Only the record id is passed, under the key toInvestRecordNewDetials.
                intent.putExtra("toInvestRecordNewDetials",been.get(index).getId());
                startActivity(intent);
            }
        });

    }

    private void initRefresh() {
        // Posting delays autoRefresh until after this method returns, so mSwipeRefreshHelper,
        // created two lines below, is set by the time the Runnable runs.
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
                initData("0", "20", 1);
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Offset paging: with 20 records held, load-more asks for start 20, limit 20.
                initData(String.valueOf(been.size()), "20", 2);
            }

        });

    }

    private void initData(String start,String limit,final int type){
        // Unlike the bill request, the body carries no id, only the token and the paging window.
        Map<String,String> maps = new HashMap<String,String>();
        maps.put("token",UserUtils.getUserToken());
        maps.put("start",start);
        maps.put("limit",limit);

        NetTools tools = new NetTools();
        tools.postNoRequest(InvestRecordNewActivity.this, "https://www.investapp.example/app/services?opt=249", maps, new NetPostListener() {
            @Override
            public void onSuccessed(String json, Gson gson) {
                // error decides the path: -1 success, -999 expired login, anything else shows msg;
                // a null parse shows a system-upgrade notice.
                InReturnBean returnBean = gson.fromJson(json,InReturnBean.class);

                if(returnBean==null){
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(InvestRecordNewActivity.this,"系统升级中，请稍后再试",Toast.LENGTH_SHORT).show();
                }else if("-1".equals(returnBean.getError())){
                    switch (type){
                        case 1:
                            // Refresh clears and refills the same list so the adapter's reference
                            // stays valid.
                            been.clear();
                            been.addAll(returnBean.getResults());
                            investRecordNewAdapter.setBeen(been);
                            mSwipeRefreshHelper.refreshComplete();
                            // After a refresh the held count is compared with the total listSize.
                            // With 12 rows of a total of 12, load-more closes at once: it is
                            // enabled briefly so it can be marked complete, then disabled. With 20
                            // of 45 it stays on.
                            if (been.size()>=Integer.valueOf(returnBean.getListSize())){
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                                mSwipeRefreshHelper.loadMoreComplete(false); //不加载更多
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            }else {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                            break;
                        case 2:
                            been.addAll(returnBean.getResults());
                            investRecordNewAdapter.setBeen(been);

                            // Appended pages stop load-more once the count reaches the total: 40
                            // of 45 keeps it open with loadMoreComplete(true), and the next 5 rows
                            // make 45 and close it.
                            if (been.size()>=Integer.valueOf(returnBean.getListSize())){
                                mSwipeRefreshHelper.loadMoreComplete(false); //不加载更多
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            }else {
                                mSwipeRefreshHelper.loadMoreComplete(true);
                            }
                            break;
                    }
                }else if ("-999".equals(returnBean.getError())){
                    //-999	登录已失效
                    UserUtils.clearUserInfo();
                    // An expired login clears stored user data and opens LoginActivity with
                    // CLEAR_TOP, which closes activities above an existing login screen in the
                    // task.
                    Intent i = new Intent(InvestRecordNewActivity.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }else {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(InvestRecordNewActivity.this,returnBean.getMsg(),Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // On network failure both indicators stop and the list keeps its current rows.
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(InvestRecordNewActivity.this,"网络连接异常",Toast.LENGTH_SHORT).show();
            }
        });

    }

}
