/*
 * Shows a paged list of announcements from the app service and opens a tapped one in
 * NoticeDetailsActivity. onCreate runs init, which builds the list with a 20dp spacer header, and
 * then initRefresh, which connects a SwipeRefreshHelper whose pull-down and load-more callbacks
 * call initData after a short delay. initData posts a page request and, on a success code,
 * replaces or extends the shared list field. It then sends listHandler a code saying whether more
 * pages remain, and listHandler updates the adapter and the refresh and load-more indicators. A
 * session-rejected code clears the stored user and opens the login screen.
 */
package dradero.qxc.NoticeAndMessage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import dradero.qxc.bean.NoticeBeen;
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

public class NoticeActivity extends BaseHeaderActivity {
    /**
     * Runs the delayed fetches queued by the refresh callbacks; onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    private ListView mlistview;
    private Noticedapter noticedapter;
    /**
     * Holds every notice loaded so far. The adapter, the click listener and the next page offset
     * all read it, so its size is also the number of rows shown.
     */
    private List<NoticeBeen.ResultsBean> list = new ArrayList<>();
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private SwipeRefreshLayout mSryt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        setHeaderCenterTextRes(R.string.notice);
        init();
        initRefresh();
    }

    public void init() {
        mSryt = (SwipeRefreshLayout) findViewById(R.id.sryt_swipe_listview);
        mSryt.setColorSchemeColors(Color.BLUE);
        noticedapter = new Noticedapter();
        mlistview = (ListView) findViewById(R.id.lv_notice);
        // The spacer takes list position 0, so each real row sits one position after its index in
        // list.
        View headerMarginView = new View(this);
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20));
        headerMarginView.setLayoutParams(params1);
        mlistview.addHeaderView(headerMarginView);
        mlistview.setAdapter(noticedapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the header margin view
                if (i < 1 || i > list.size()) {
                    return;
                }
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailsActivity.class);
                // Tapping position 1 opens list.get(0). The bounds check above also ignores
                // positions past the end of list.
                intent.putExtra("noticeUrl", list.get(i - 1).getAnnouncementDetailUrl());
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSryt);
        // Posting to the layout holds the first automatic refresh until the view is attached, so
        // it runs after onCreate returns.
        mSryt.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshHelper.autoRefresh();
            }
        });
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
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
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The offset is the number of notices already held: with 20 loaded, the
                        // next request starts at "20" and asks for up to 20 more.
                        initData(String.valueOf(list.size()), 2);
                    }
                }, 1000);
            }
        });
    }


    /**
     * start is the offset sent to the server, and type chooses how the reply is merged: 1 replaces
     * the list and 2 appends to it. The page size is fixed at 20.
     */
    private void initData(String start, final int type) {
        Map<String, String> body = new HashMap<>();
        body.put("type", "1");
        body.put("token", UserUtils.getUserToken());
        body.put("start", start);
        body.put("limit", "20");
        NetTools mNetTool = new NetTools();
        mNetTool.postNoRequest(this, "https://www.app-service.example/app/services?opt=257", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                NoticeBeen noticeBeen = gson.fromJson(result, NoticeBeen.class);
                // A null parse result stops both indicators before showing the try-later toast, so
                // neither spinner is left running.
                if (noticeBeen == null) {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(NoticeActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // "-1" is the only code treated as success. In that case the results are merged
                // and the held count is compared with the server's total to decide whether paging
                // ends.
                if ("-1".equals(noticeBeen.getError())) {
                    switch (type) {
                        case 1:
                            list.clear();
                            list.addAll(noticeBeen.getResults());
                            // For a total of 45, a refresh returning 20 sends 0 and load-more
                            // stays on. The page at "20" brings the count to 40 and sends 2. The
                            // page at "40" adds 5 to reach 45 and sends 3, which ends paging.
                            if (list.size() >= Integer.valueOf(noticeBeen.getResultsSize())) {
                                listHandler.sendEmptyMessage(1);
                            } else {
                                listHandler.sendEmptyMessage(0);
                            }
                            break;
                        case 2:
                            list.addAll(noticeBeen.getResults());
                            if (list.size() >= Integer.valueOf(noticeBeen.getResultsSize())) {
                                listHandler.sendEmptyMessage(3);
                            } else {
                                listHandler.sendEmptyMessage(2);
                            }
                            break;
                    }
                    // the adapter reads list itself, so it hears of the change before any layout
                    noticedapter.notifyDataSetChanged();
                } else if ("-999".equals(noticeBeen.getError())) {
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(NoticeActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Any other error code stops both indicators and shows the server's own
                    // message.
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    Toast.makeText(NoticeActivity.this, noticeBeen.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                mSwipeRefreshHelper.refreshComplete();
                mSwipeRefreshHelper.loadMoreComplete(true);
                Toast.makeText(NoticeActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoticeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoticeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dropping pending delayed runnables stops a refresh queued just before exit from calling
        // initData on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Message codes: 0 is a refresh with pages left, 1 a refresh that already holds the total, 2 a
     * load-more with pages left, and 3 a load-more that reached the total. Only 0 and 1 end the
     * pull-down spinner.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    noticedapter.setBeen(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);//设置可以上拉加载更多
                    break;
                case 1:
                    noticedapter.setBeen(list);
                    mSwipeRefreshHelper.refreshComplete();
                    mSwipeRefreshHelper.setLoadMoreEnable(true);//设置可以上拉加载更多
                    mSwipeRefreshHelper.loadMoreComplete(false);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);//设置不可以上拉加载更多
                    break;
                case 2:
                    noticedapter.setBeen(list);
                    mSwipeRefreshHelper.loadMoreComplete(true);//设置可以上拉加载更多
                    break;
                case 3:
                    noticedapter.setBeen(list);
                    mSwipeRefreshHelper.loadMoreComplete(false);//设置不可以上拉加载更多
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    break;
            }
        }
    };

    /**
     * Rows are drawn from the activity's list field, so the count and contents follow list
     * directly. setBeen stores the reference and redraws.
     */
    private class Noticedapter extends BaseAdapter {
        private List<NoticeBeen.ResultsBean> been;

        public void setBeen(List<NoticeBeen.ResultsBean> been) {
            this.been = been;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled row views carry their ViewHolder as a tag, so the two TextViews are looked
            // up once per inflated row and not on every bind.
            ViewHolder vh = null;

            if (view == null) {
                view = View.inflate(NoticeActivity.this, R.layout.notice_item, null);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.tvTitle.setText(list.get(i).getTitle());
            vh.tvDate.setText(list.get(i).getTime());

            return view;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvDate;

            public ViewHolder(View convertView) {
                tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            }
        }
    }


}
