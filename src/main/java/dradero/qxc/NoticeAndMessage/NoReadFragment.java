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
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseFragment;
import dradero.qxc.bean.MessageBeen;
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
 * @Description 未阅读消息的碎片
 */
public class NoReadFragment extends BaseFragment {
    private ListView mlistview;
    private SwipeRefreshLayout mSryt;
    private MessageAdapter messageAdapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private Handler mHandler = new Handler();
    private List<MessageBeen.ResultsBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_read, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindLayout(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        initRefresh();
    }

    public void bindLayout(View rootview) {
        mSryt = (SwipeRefreshLayout) rootview.findViewById(R.id.sryt_swipe_listview);
        mlistview = (ListView) rootview.findViewById(R.id.lv_noread);
    }

    public void init() {
        View headerMarginView = new View(getActivity());
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                LocalDisplay.dp2px(20)));
        mlistview.addHeaderView(headerMarginView);

        messageAdapter = new MessageAdapter(getActivity(), 1);
        mSryt.setColorSchemeColors(Color.BLUE);
        mlistview.setAdapter(messageAdapter);

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header margin view
                int index = position - 1;
                if (index < 0 || index >= list.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
                intent.putExtra("messageid", list.get(index).getId());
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
                        list.clear();
                        initData("0", "20", 1);
                    }
                }, 1500);
            }
        });

        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {// 上拉加载更多
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(String.valueOf(list.size()), "20", 2);
                    }
                }, 1000);
            }
        });
    }

    private void initData(String start, String limit, final int type) {
        Map<String, String> body = new HashMap<>();
        body.put("type", "1");
        body.put("token", UserUtils.getUserToken());
        body.put("start", start);
        body.put("limit", limit);
        NetTools netTools = new NetTools();
        netTools.postNoRequest(getActivity(), "https://www.lottery.example/app/services?opt=253", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                if (getActivity() == null) {
                    return;
                }
                MessageBeen messageBeen = gson.fromJson(result, MessageBeen.class);
                if (messageBeen == null) {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(getActivity(), "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(messageBeen.getError())) {

                    switch (type) {
                        case 1:
                            list.clear();
                            list.addAll(messageBeen.getResults());

                            if (list.size() >= (Integer.valueOf(messageBeen.getResultsSize()))) {
                                listHandler.sendEmptyMessage(1);
                            } else {
                                listHandler.sendEmptyMessage(0);
                            }
                            break;

                        case 2:
                            list.addAll(messageBeen.getResults());
                            if (list.size() >= (Integer.valueOf(messageBeen.getResultsSize()))) {
                                listHandler.sendEmptyMessage(3);
                            } else {
                                listHandler.sendEmptyMessage(2);
                            }
                            break;

                        default:
                            break;

                    }
                } else if ("-999".equals(messageBeen.getError())) {
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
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
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://下拉刷新
                    messageAdapter.setMessageResults(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    break;

                case 1://下拉刷新，已全部加载
                    messageAdapter.setMessageResults(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);
                    mSwipeRefreshHelper.loadMoreComplete(false);//没有更多
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;

                case 2://上拉加载更多
                    messageAdapter.setMessageResults(list);
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;

                case 3://上拉加载，已全部加载
                    messageAdapter.setMessageResults(list);
                    mSwipeRefreshHelper.loadMoreComplete(false);//没有更多
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoReadFragment");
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
        MobclickAgent.onPageEnd("NoReadFragment");
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
