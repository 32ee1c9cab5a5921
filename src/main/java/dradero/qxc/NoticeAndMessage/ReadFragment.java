/*
 * Lists read messages in pages and opens a tapped one in MessageDetailsActivity by its id. The
 * fragment lifecycle sets it up in order: onCreateView inflates, onViewCreated finds the views,
 * and onActivityCreated adds the spacer header, the adapter and the refresh callbacks. Each
 * onResume posts an automatic refresh, so the list reloads whenever the fragment comes back to the
 * foreground. initData requests a page and merges it into the shared list, and listHandler then
 * passes the list to MessageAdapter and sets the refresh and load-more states.
 */
package dradero.qxc.NoticeAndMessage;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import dradero.qxc.utils.SwipeRefreshHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseFragment;
import dradero.qxc.bean.MessageBeen;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.UserUtils;

import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 已读消息
 */
public class ReadFragment extends BaseFragment {

    private SwipeRefreshLayout mSryt;
    private ListView mlistview;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private Handler mHandler = new Handler();
    /**
     * Read messages loaded so far. Its size is both the next page offset and the number of real
     * rows below the spacer header.
     */
    private List<MessageBeen.ResultsBean> list = new ArrayList<>();
    private MessageAdapter messageAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindLayout(view);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These run after onViewCreated has bound mSryt and mlistview, and before onResume uses
        // the helper that initRefresh creates.
        init();
        initRefresh();
    }

    public void bindLayout(View rootview) {
        mSryt = (SwipeRefreshLayout) rootview.findViewById(R.id.sryt_swipe_listview);
        mlistview = (ListView) rootview.findViewById(R.id.lv_read);
    }

    //初始化列表
    public void init() {
        // The 20dp spacer takes list position 0, so each message row is one position after its
        // index in list.
        View headerMarginView = new View(getActivity());
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20));
        headerMarginView.setLayoutParams(params1);
        mlistview.addHeaderView(headerMarginView);
        messageAdapter = new MessageAdapter(getActivity(), 2);
        mSryt.setColorSchemeColors(Color.BLUE);//设置进度条的颜色
        mlistview.setAdapter(messageAdapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the header margin view
                if (i < 1 || i > list.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
                // Tapping position 1 passes the id of list.get(0) under "messageid".
                intent.putExtra("messageid", list.get(i - 1).getId());
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A pull-down always restarts from offset "0" with flag 1, which replaces
                        // the whole list.
                        initData("0", "20", 1);
                    }
                }, 1500);
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more starts at the current count, so after 20 rows it asks for rows
                        // from "20" onward.
                        initData(String.valueOf(list.size()), "20", 2);
                    }
                }, 1000);
            }
        });
    }

    /**
     * @param start        开始位置
     * @param limit        返回个数
     * @param refreshFlag  1 下拉刷新，2 加载更多
     */
    private void initData(String start, String limit, final int refreshFlag) {
        //设置参数
        Map<String, String> body = new HashMap<String, String>();
        body.put("type", "2");  //type 2代表已读
        body.put("token", UserUtils.getUserToken());
        body.put("start", start);
        body.put("limit", limit);
        NetTools mNetTool = new NetTools();
        mNetTool.postNoRequest(getActivity(), "https://www.app-service.example/app/services?opt=253", body, new NetPostListener() {


            @Override
            public void onSuccessed(String result, Gson gson) {
                // The reply arrives after a network round trip, so the fragment may already be
                // detached. In that case getActivity() is null and nothing is touched.
                if (getActivity() == null) {
                    return;
                }
                MessageBeen messageBeen = gson.fromJson(result, MessageBeen.class);
                // An unparseable reply stops both indicators and shows a try-later toast.
                if (messageBeen == null) {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(getActivity(), "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("-1".equals(messageBeen.getError())) {
                    switch (refreshFlag) {
                        case 1:
                            list.clear();
                            list.addAll(messageBeen.getResults());
                            // For a server total of 45, a refresh returning 20 sends 0. Later
                            // pages raise the count to 40 (code 2) and then to 45 (code 3), and
                            // code 3 switches load-more off.
                            if (list.size() >= Integer.valueOf(messageBeen.getResultsSize())) {
                                listHandler.sendEmptyMessage(1);
                            } else {
                                listHandler.sendEmptyMessage(0);
                            }
                            break;
                        case 2:
                            list.addAll(messageBeen.getResults());
                            if (list.size() >= Integer.valueOf(messageBeen.getResultsSize())) {
                                listHandler.sendEmptyMessage(3);
                            } else {
                                listHandler.sendEmptyMessage(2);
                            }
                            break;
                    }
                } else if ("-999".equals(messageBeen.getError())) {         //用户没有登陆-999
                    // On "-999" the stored user data is cleared and the login screen opens.
                    // CLEAR_TOP finishes any activities above an existing login instance.
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Other error codes stop both indicators and show the server's message.
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(getActivity(), messageBeen.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // A Volley failure stops both indicators and shows a fixed connection-error toast.
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReadFragment");
        // Posting holds the automatic refresh until the view is attached. Because this runs on
        // every resume, returning to the fragment reloads the first page and replaces the list.
        mSryt.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReadFragment");
    }

    @Override
    public void onDestroyView() {
        // Removing queued delayed fetches stops them from calling initData after the views they
        // update are gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
    /**
     * Codes: 0 is a refresh with pages left, 1 a refresh already holding the total, 2 a load-more
     * with pages left, and 3 a load-more that reached the total. Only 0 and 1 end the pull-down
     * spinner.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    messageAdapter.setMessageResults(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);//设置可以上拉加载更多
                    break;
                // Load-more is enabled here and then, in the same case, ended with false and
                // disabled. When the first page already covers the total, the list is left with no
                // load-more footer.
                case 1:
                    messageAdapter.setMessageResults(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);//设置可以上拉加载更多
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);//设置不可以上拉加载更多
                    break;
                case 2:
                    messageAdapter.setMessageResults(list);
                    mSwipeRefreshHelper.loadMoreComplete(true);//设置可以上拉加载更多
                    break;
                case 3:
                    messageAdapter.setMessageResults(list);
                    mSwipeRefreshHelper.loadMoreComplete(false);//设置不可以上拉加载更多
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;

            }

        }
    };

}
