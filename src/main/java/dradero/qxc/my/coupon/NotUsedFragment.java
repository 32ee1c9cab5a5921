/*
 * Lists the user's coupons in a two-column grid, fetched by one POST carrying the flag "1" and
 * reloaded by pull-to-refresh or load-more. Setup follows the fragment lifecycle: onCreateView
 * inflates the layout, onViewCreated binds the views, and onActivityCreated prepares the grid and
 * the refresh helper. Both gestures delay on mHandler and then call initData. A successful reply
 * replaces the shared list and lets listHandler push it to the adapter and stop the spinner, while
 * code -999 logs the user out to the login screen.
 */
package dradero.qxc.my.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseFragment;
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

/**
 * 未使用
 */
public class NotUsedFragment extends BaseFragment {

    private SwipeRefreshLayout mSryt;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Written only by the success branch of initData and read by listHandler, which gives the
     * adapter the whole list each time.
     */
    private List<MyCouponBeen.ResultsBean> list = new ArrayList<>();
    private CouponAdapter couponAdapter;
    /**
     * Created in initRefresh, so it is null before onActivityCreated.
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * This handler only delays requests. listHandler below applies the results.
     */
    private Handler mHandler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lookup of the child views is left to bindLayout, called from onViewCreated.
        return inflater.inflate(R.layout.fragment_not_used, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindLayout(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onViewCreated has already run bindLayout, and getActivity() is available for the adapter.
        super.onActivityCreated(savedInstanceState);
        init();
        initRefresh();
    }

    private void bindLayout(View view) {
        mSryt = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gv_notused);
    }

    private void init() {
        mSryt.setColorSchemeColors(Color.BLUE);
        // Two columns, spaced 10 px across and 20 px down.
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(10);
        gridView.setVerticalSpacing(20);
        // The adapter gets 1, the same value initData sends as the flag.
        couponAdapter = new CouponAdapter(getActivity(),1);
        gridView.setAdapter(couponAdapter);
    }

    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        // View.post delays autoRefresh until the layout is attached, rather than running it inside
        // onActivityCreated.
        mSryt.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();

            }
        });
        // A refresh waits 1500 ms before the request. Keeping the delay on mHandler lets
        // onDestroyView drop it.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1500);
            }
        });
        // Load-more runs the same initData after 1000 ms, so it reloads the full list instead of a
        // following page.
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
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

    /**
     * Sends the stored token with flag "1" as a form POST and returns at once; the outcome is
     * handled only in the listener.
     */
    private void initData() {
        Map<String, String> body = new HashMap<>();
        body.put("token", UserUtils.getUserToken());
        body.put("flag", "1");
        NetTools netTools = new NetTools();
        String url= "https://www.coupon-service.example/app/services?opt=238";
        netTools.postNoRequest(getActivity(), url, body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                // The tab may have been left while the request was out.
                if (getActivity() == null) return;
                MyCouponBeen myCouponBeen = gson.fromJson(result, MyCouponBeen.class);
                // When parsing gives null, the refresh is ended with a fixed message and the list
                // is not touched.
                if (myCouponBeen == null) {
                    mSwipeRefreshHelper.refreshComplete();
                    Toast.makeText(getActivity(), "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(myCouponBeen.getError())) {
                    // "-1" means success. The list is cleared before adding, and the UI update
                    // goes through listHandler.
                    list.clear();
                    list.addAll(myCouponBeen.getResults());
                    // Message 1 stops the pull-to-refresh and leaves load-more disabled.
                    listHandler.sendEmptyMessage(1);
                } else if ("-999".equals(myCouponBeen.getError())) {
                    // Code -999 erases stored user data and starts LoginActivity with
                    // FLAG_ACTIVITY_CLEAR_TOP, closing any activities above an existing
                    // LoginActivity in the task.
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Other codes stop the refresh and show the msg text from the reply, keeping
                    // the rows already shown.
                    mSwipeRefreshHelper.refreshComplete();
                    Toast.makeText(getActivity(), myCouponBeen.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // On a Volley failure the same activity check applies, then the refresh ends with
                // a fixed network message.
                if (getActivity() == null) return;
                mSwipeRefreshHelper.refreshComplete();
                Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Has no Looper argument, so messages are handled on the looper of the thread that constructs
     * the fragment. Each case hands the adapter the current list before adjusting the helper.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    couponAdapter.setList(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    break;
                case 1:
                    couponAdapter.setList(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    // Load-more is switched on only so loadMoreComplete(false) can be reported,
                    // then switched off, so after each successful load it ends disabled.
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;
                // Cases 2 and 3 only settle load-more and do not stop the pull-to-refresh spinner.
                case 2:
                    couponAdapter.setList(list);
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                case 3:
                    couponAdapter.setList(list);
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the loads still waiting for their delay.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one given to onPageEnd in onPause, pairing the two analytics
        // calls.
        MobclickAgent.onPageStart("NotUsedFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NotUsedFragment");
    }

}
