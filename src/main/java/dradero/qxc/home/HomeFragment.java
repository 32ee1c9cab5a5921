/*
 * Home screen: a pull-to-refresh list whose header holds an auto-advancing image banner and a
 * rotating notice line, and whose rows are the products returned by one home request.
 * onViewCreated looks up the views, onActivityCreated starts the notice ticker thread and then
 * builds the header, adapter and banner and wires pull-to-refresh, and onResume fetches the home
 * data each time the screen shows. Two background threads only sleep and post messages to
 * main-thread handlers, so every view change happens on the UI thread. The notice handler and the
 * notice click listener share noticeList and number, and the product list indexes line up with
 * ListView positions offset by the header. The threads loop on isRunning (cleared in onDestroy)
 * and thredAlive (cleared in onDestroyView).
 */
package dradero.qxc.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.BannerSetting.PtrHTFrameLayout;
import dradero.qxc.Global;
import dradero.qxc.NoticeAndMessage.NoticeActivity;
import dradero.qxc.NoticeAndMessage.NoticeDetailsActivity;
import dradero.qxc.R;
import dradero.qxc.base.BaseFragment;
import dradero.qxc.bean.BannerBean;
import dradero.qxc.bean.HomeBeen;
import dradero.qxc.bean.ToInvestDetails;
import dradero.qxc.bean.ToInvestList;
import dradero.qxc.gesture.widget.GestureUtils;
import dradero.qxc.investe.InvesteDetailsActivity;
import dradero.qxc.investe.investelist.InvesteListActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetListener;
import dradero.qxc.setting.DepositoryActivity;
import dradero.qxc.utils.UserUtils;
import dradero.qxc.utils.banner.FixedSpeedScroller;
import dradero.qxc.utils.banner.MyPageAdapter;
import dradero.qxc.utils.view.AutoVerticalScrollTextView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 *
 */

public class HomeFragment extends BaseFragment {

    //bannner控件
    private ViewPager viewPager;
    /**
     * Adapter for the banner pages; getbanner hands it a fresh URL list after each successful
     * banner response.
     */
    private MyPageAdapter pageadapter;
    /**
     * Built in initBanner with a callback that moves the banner one page forward; bannerThread
     * posts to it.
     */
    private Handler handlerViewPager;
    /**
     * Holds the indicator dots, which setindicator removes and rebuilds each time the images
     * change.
     */
    private ViewGroup group;
    /**
     * One dot per banner image; setImageBackground picks the focused one as page position modulo
     * its length.
     */
    private ImageView[] tips;
    /**
     * Shared between the banner thread, which counts it up once per 1500 ms wait, and the touch
     * listener, which puts it back to 0.
     */
    private int sleepTick;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while true the banner thread skips
     * its page advance.
     */
    private boolean userTouch = false;
    /**
     * Loop flag of the banner thread, set in initBanner and cleared in onDestroyView.
     */
    private boolean thredAlive = true;
    private Thread bannerThread;

    /**
     * Shown when the home request fails; tapping it runs getHomeData(0) again.
     */
    private LinearLayout llReload;

    /**
     * Full image URLs built from the banner response; its size decides how many dots setindicator
     * draws.
     */
    private ArrayList<String> imgs;

    private HomeListAdapter homeListAdapter;
    private ListView mListView;
    private PtrHTFrameLayout mPtrFrameLayout;

    private View headerView;
    private AutoVerticalScrollTextView verticalScrollTV;

    /**
     * Lets initView set the first notice title only once; later titles come from the ticker
     * handler.
     */
    private boolean isFirst = true;
    /**
     * Product section container, made INVISIBLE (still taking its space) when there are no
     * products.
     */
    private LinearLayout llNews;

    /**
     * New-user items followed by the other items, in that order; item i shows at ListView position
     * i + 1 because of the header.
     */
    private List<HomeBeen.ResultsBean.Results1Bean> list = new ArrayList<>();
    /**
     * Items from getResults2, each marked with type "1" so a tap opens the list screen.
     */
    private List<HomeBeen.ResultsBean.Results1Bean> listcust = new ArrayList<>();
    /**
     * Items from getResults1, each marked with type "0" so a tap opens the details screen.
     */
    private List<HomeBeen.ResultsBean.Results1Bean> listnew = new ArrayList<>();

    /**
     * Last banner response; the banner click listener reads the target URL from it by page
     * position.
     */
    private BannerBean bannerBean;
    /**
     * Registration-success dialog from showDialog, dismissed by its button in onNoDoubleClick.
     */
    private AlertDialog alertDialog;
    private String NoticeUrl;
    /**
     * Loop flag of the notice ticker, set in onActivityCreated and cleared in onDestroy.
     */
    private boolean isRunning = true;
    /**
     * Tick count; number % noticeList.size() picks the notice both for the shown title and for the
     * tap target, e.g. 3 notices after 4 ticks gives index 1.
     */
    private int number = 0;
    /**
     * After a successful type 0 load it holds at least one entry, since an empty server list is
     * replaced by a single placeholder notice.
     */
    private List<HomeBeen.ResultsBean.ResultsAnnBean> noticeList = new ArrayList<>();
    //开启一个线程
    private Thread tickerThread;
    /**
     * Sleeps 5000 ms between posts so the notice changes about every 5 s; it only sends message
     * 199 and leaves all view work to the handler.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                SystemClock.sleep(5000);
                handler.sendEmptyMessage(199);
            }
        }
    };

    //处理从线程中获得的数据
    private Handler handler = new Handler() {
        // A Handler built with no Looper binds to the thread that creates the fragment, so this
        // runs on the UI thread. For 199 it starts the text animation, advances number and shows
        // the notice at number modulo the list size, or a fixed placeholder text when the list is
        // empty.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 199:
                    verticalScrollTV.next();
                    number += 1;
                    if (noticeList.size() != 0) {
                        verticalScrollTV.setText(noticeList.get(number % noticeList.size()).getTitle());
                    } else {
                        verticalScrollTV.setText("暂无公告");
                    }
                    break;
                default:
                    break;
            }
            ;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the list and refresh layout here so that init, called later from
        // onActivityCreated, can use them.
        bindLayout(view);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A Thread can only be started once, so the notice ticker gets a new thread only when it
        // has none running (onDestroy ends it).
        isRunning = true;
        if (tickerThread == null || !tickerThread.isAlive()) {
            tickerThread = new Thread(ticker);
            tickerThread.start();
        }

        // init must come first: initRefresh passes viewPager, which only exists after init has run
        // initBanner.
        init();
        initRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment"); //统计页面

        // The registration dialog check runs only when Global.isUpdate is false.
        if (!Global.isUpdate) {
            isFirstRegister();
        }
        // Type 0 on every resume, so coming back to this screen always replaces the notices and
        // the products.
        getHomeData(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so the page time is recorded for each visible period.
        MobclickAgent.onPageEnd("HomeFragment");
    }

    public void bindLayout(View view) {
        mPtrFrameLayout = (PtrHTFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        mListView = (ListView) view.findViewById(R.id.lv_home);

        llReload = (LinearLayout) view.findViewById(R.id.ll_reload);

    }

    /**
     * This fragment is the listener; the ids registered here are the ones switched on in
     * onNoDoubleClick.
     */
    public void bindOnClick() {//控件点击事件绑定
        llReload.setOnClickListener(this);
        headerView.findViewById(R.id.iv_more).setOnClickListener(this);

    }

    /**
     * Shows the dialog only when the recorded source is "register" and a user is logged in, then
     * clears the source so later resumes skip it.
     */
    private void isFirstRegister() {//是否注册完成
        if ("register".equals(GestureUtils.getSouce()) && UserUtils.isLogined()) {
            showDialog();
            GestureUtils.setSouce("");
        }
    }

    /**
     * The window content is set after show(), so the dialog shows the custom layout in place of
     * the builder's; its button is handled under tv_button in onNoDoubleClick.
     */
    private void showDialog() {//注册完成弹出对话框
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.popup_sucessed_or_failed_ayout);
        RelativeLayout rlPop = (RelativeLayout) window.findViewById(R.id.rl_pic);
        TextView tvPop = (TextView) window.findViewById(R.id.tv_button);

        tvPop.setBackgroundResource(R.drawable.popup_register_button_bg_selector);
        tvPop.setOnClickListener(this);
        tvPop.setText("立即认证");

        rlPop.setBackgroundResource(R.mipmap.popup_registered_success);
    }

    /**
     * The header is added before setAdapter, which older Android versions require for
     * addHeaderView to work.
     */
    public void init() {//初始化控件
        homeListAdapter = new HomeListAdapter(getActivity());
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_layout, null);

        verticalScrollTV = (AutoVerticalScrollTextView) headerView.findViewById(R.id.textview_auto_roll);
        llNews = (LinearLayout) headerView.findViewById(R.id.ll_news);


        mListView.addHeaderView(headerView);
        mListView.setAdapter(homeListAdapter);
        bindOnClick();

        initBanner();

        // Rows are read from list by position - 1; a tap on the header returns early.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1) {
                    return;
                }
                // Type "0" rows open the details screen with the rates, period, progress,
                // repayment type and amount limits of that bid; type "1" rows open the list screen
                // with only id, title and repayment type; any other type does nothing.
                if ("0".equals(list.get(position - 1).getType())) {
                    ToInvestDetails toInvestDetails = new ToInvestDetails();
                    toInvestDetails.setBidId(list.get(position - 1).getBidId());
                    toInvestDetails.setSecondtitle("新手专享");
                    toInvestDetails.setTitle("新手专享");
                    toInvestDetails.setApr(list.get(position - 1).getMinApr());
                    toInvestDetails.setApr1(list.get(position - 1).getNewBidApr1());
                    toInvestDetails.setApr2(list.get(position - 1).getNewBidApr2());
                    toInvestDetails.setMinPeriod(list.get(position - 1).getMinPeriod());
                    toInvestDetails.setLoanSchedule(list.get(position - 1).getLoanSchedule());
                    toInvestDetails.setRepaymentTypeId(list.get(position - 1).getRepaymentTypeId());
                    toInvestDetails.setLeftInvestAmount(list.get(position - 1).getLeftInvestAmount());
                    toInvestDetails.setMinInvestAmount(list.get(position - 1).getMinInvestAmount());
                    toInvestDetails.setMaxInvestAmount(list.get(position - 1).getMaxInvestAmount());
                    toInvestDetails.setType(0);
                    Intent intent = new Intent(getActivity(), InvesteDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("toInvestDetails", toInvestDetails);
                    intent.putExtras(bundle);

                    startActivity(intent);

                } else if ("1".equals(list.get(position - 1).getType())) {
                    ToInvestList toInvestList = new ToInvestList();
                    toInvestList.setBidId(list.get(position - 1).getBidId());
                    toInvestList.setTitle(list.get(position - 1).getTitle());
                    toInvestList.setRepaymentTypeId(list.get(position - 1).getRepaymentTypeId());
                    Intent intent = new Intent(getActivity(), InvesteListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("toInvestList", toInvestList);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Needs noticeList to be non-empty on its first call, because it reads entry 0. Each call sets
     * a new click listener that replaces the previous one.
     */
    private void initView() {
        if (isFirst) {
            verticalScrollTV.setText(noticeList.get(0).getTitle());
        }
        isFirst = false;

        verticalScrollTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeList.size() != 0) {
                    // A tap on the placeholder notice disables the text view instead of opening
                    // details; any other notice opens its detail URL, picked with the same index
                    // as the ticker.
                    if ("暂无更新".equals(noticeList.get(number % noticeList.size()).getTitle())) {
                        verticalScrollTV.setEnabled(false);
                    } else {
                        Intent intent = new Intent(context, NoticeDetailsActivity.class);
                        intent.putExtra("noticeUrl", noticeList.get(number % noticeList.size()).getAnnouncementDetailUrl());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Only when the list is scrolled to the top can a pull start, and the indicator stays at least
     * 1000 ms. A pull sends both the product and the banner request, and each calls
     * refreshComplete on its own, so whichever finishes first ends the indicator.
     */
    public void initRefresh() {//下拉刷新
        mPtrFrameLayout.setViewPager(viewPager);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHomeData(1);
                getbanner();
            }
        });


    }

    /**
     * Both requests here treat an error code of "-1" as success; a null parse shows a service
     * notice and any other code shows the server message. On success each image name gets a fixed
     * path prefix, the adapter gets the new list and the dots are rebuilt.
     */
    public void getbanner() {//轮播图

        NetTools netTools = new NetTools();
        netTools.getRequestStart(context, "opt=208", new NetListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                bannerBean = gson.fromJson(result, BannerBean.class);
                if (bannerBean == null) {
                    mPtrFrameLayout.refreshComplete();
                    Toast.makeText(context, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if (bannerBean.getError().equals("-1")) {
                    imgs.clear();
                    for (BannerBean.ResultsBean resultsBean : bannerBean.getResults()) {
                        imgs.add("http://www.lender.example/public/app_images/" + resultsBean.getImg());
                    }
                    pageadapter.setImg(imgs);
                    setindicator();
                    mPtrFrameLayout.refreshComplete();
                } else {
                    mPtrFrameLayout.refreshComplete();
                    Toast.makeText(context, bannerBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                mPtrFrameLayout.refreshComplete();
                Toast.makeText(context, "网络加载错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds one dot per image with the first focused and 10 px margins on each side, e.g. 3
     * images give 3 dots with dot 0 lit.
     */
    public void setindicator() {//viewpager轮播指示器
        group.removeAllViews();
        tips = new ImageView[imgs.size()];

        for (int i = 0; i < imgs.size(); i++) {
            ImageView imageView = new ImageView(context);
            if (i == 0)
                imageView.setBackgroundResource(R.mipmap.page_indicator_focused);
            else
                imageView.setBackgroundResource(R.mipmap.page_indicator_unfocused);
            tips[i] = imageView;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            group.addView(imageView, layoutParams);
        }
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {// viewpager动画切换
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * Creates the transformer through its no-argument constructor; if that throws, the exception
     * is swallowed and the current transformer stays.
     */
    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            setPageTransformer(true, transformer.newInstance());

        } catch (Exception e) {
        }
    }

    /**
     * Sizes the banner to the screen width and half that height, e.g. 1080 px wide gives a 1080 ×
     * 540 banner.
     */
    public void initBanner() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;

        RelativeLayout relativeLayout = (RelativeLayout) headerView.findViewById(R.id.rl_viewpager);
        ViewGroup.LayoutParams para = relativeLayout.getLayoutParams();
        para.width = width;
        para.height = width / 2;
        relativeLayout.setLayoutParams(para);

        viewPager = (ViewPager) headerView.findViewById(R.id.viewpager);
        group = (ViewGroup) headerView.findViewById(R.id.recommend_viewgroup);

        // Done before the adapter is set so that every slide, automatic or swiped, uses the slower
        // scroller.
        initViewPagerScroll();

        pageadapter = new MyPageAdapter(context);
        viewPager.setAdapter(pageadapter);
        imgs = new ArrayList<>();

        // First banner load; later loads only come from pull-to-refresh.
        getbanner();

        pageadapter.setOnSendingNGListener(new MyPageAdapter.OnSendingNGListener() {
            @Override
            public void onSendingNG(int position) {
                Intent intent = new Intent(getActivity(), BannerWebActivity.class);
                // The adapter reports a position that indexes bannerBean results, which are in the
                // same order as imgs.
                intent.putExtra("url", bannerBean.getResults().get(position).getUrl());
                startActivity(intent);
            }
        });

        //***********图片轮播**********
        handlerViewPager = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Always moves one page forward; the dots follow through onPageSelected, which
                // works modulo the dot count.
                int current = viewPager.getCurrentItem();
                viewPager.setCurrentItem(current + 1);
                return false;
            }
        });
        // The flag is set again before the check, so a view recreated while the old thread is
        // still alive reuses that thread instead of starting a second one.
        thredAlive = true;
        if (bannerThread == null || !bannerThread.isAlive()) {
            bannerThread = new Thread(new Runnable() {


                @Override
                public void run() {
                    while (thredAlive) {
                        sleepTick = 0;
                        // Waits three ticks of 1500 ms, about 4.5 s, between automatic slides.
                        // ACTION_UP or ACTION_CANCEL sets sleepTick back to 0, which restarts the
                        // countdown after the user lets go.
                        while (sleepTick < 3) {
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            sleepTick++;
                        }
                        // The countdown still runs while the banner is held; only the advance is
                        // skipped, so a long press gives no slide for that cycle.
                        if (userTouch != true) {
                            handlerViewPager.sendEmptyMessage(0);
                        }
                    }
                }
            });
            bannerThread.start();
        }

        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false in every case so the ViewPager still gets the event and can be
                // swiped by hand.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        userTouch = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        userTouch = false;
                        sleepTick = 0;
                        break;
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the lit dot in step with both automatic and manual page changes.
                setImageBackground(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Lights the dot at items modulo the dot count, e.g. page 7 with 3 dots lights dot 1; with no
     * dots it does nothing.
     */
    public void setImageBackground(int items) {
        if (tips != null && tips.length > 0) {
            for (int i = 0; i < tips.length; i++) {
                if (i == items % tips.length) {
                    tips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
                } else {
                    tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
                }
            }
        }
    }

    /**
     * Uses reflection to replace the ViewPager's private mScroller with a FixedSpeedScroller whose
     * slides take 1500 ms; on any listed exception the trace is printed and the default scroller
     * stays.
     */
    private void initViewPagerScroll() {//改变viewpager切换速度
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getActivity());
            scroller.setmDuration(1500);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * type 0 comes from resume and the reload button and always replaces the notices; type 1 comes
     * from pull-to-refresh.
     */
    private void getHomeData(final int type) {
        Map<String, String> params = new HashMap<>();
        params.put("opt", "310");
        NetTools netTools = new NetTools();
        netTools.getRequest(context, "opt=310", new NetListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                // Any response that arrives hides the reload row, even one whose content turns out
                // to be an error.
                llReload.setVisibility(View.GONE);
                HomeBeen homeBeen = gson.fromJson(result, HomeBeen.class);
                if (homeBeen == null) {
                    Toast.makeText(context, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if (homeBeen.getError().equals("-1")) {
                    if (type == 0) {

                        noticeList.clear();
                        if (homeBeen.getResults().getResultsAnn().size() == 0) {
                            HomeBeen.ResultsBean.ResultsAnnBean resultsAnnBean = new HomeBeen.ResultsBean.ResultsAnnBean();
                            resultsAnnBean.setTitle("暂无更新");
                            noticeList.add(resultsAnnBean);
                        } else {
                            noticeList.addAll(homeBeen.getResults().getResultsAnn());
                        }
                        initView();

                    } else {
                        // On refresh the notices are only touched when the server sends none; then
                        // the single placeholder replaces them. Otherwise the current notices and
                        // their index stay as they were.
                        if (homeBeen.getResults().getResultsAnn().size() == 0) {
                            noticeList.clear();
                            if (homeBeen.getResults().getResultsAnn().size() == 0) {
                                HomeBeen.ResultsBean.ResultsAnnBean resultsAnnBean = new HomeBeen.ResultsBean.ResultsAnnBean();
                                resultsAnnBean.setTitle("暂无更新");
                                noticeList.add(resultsAnnBean);
                            } else {
                                noticeList.addAll(homeBeen.getResults().getResultsAnn());
                            }
                            initView();
                        }
                    }

                    // Rebuilds the rows with new-user items first, e.g. 2 new-user and 3 other
                    // items put details targets at positions 1 to 2 and list targets at positions
                    // 3 to 5.
                    list.clear();
                    listnew.clear();
                    listcust.clear();
                    listnew.addAll(homeBeen.getResults().getResults1());
                    listcust.addAll(homeBeen.getResults().getResults2());

                    for (int i = 0; i < listnew.size(); i++) {
                        listnew.get(i).setType("0");
                    }
                    for (int i = 0; i < listcust.size(); i++) {
                        listcust.get(i).setType("1");
                    }
                    list.addAll(listnew);
                    list.addAll(listcust);
                    if (list.size() == 0) {
                        llNews.setVisibility(View.INVISIBLE);
                    } else {
                        llNews.setVisibility(View.VISIBLE);
                    }

                    // The adapter gets this same list instance, which is cleared and refilled in
                    // place on each load.
                    homeListAdapter.setList(list);
                    mPtrFrameLayout.refreshComplete();

                } else {
                    // A non-"-1" code ends the pull indicator and shows the server's message; the
                    // rows already shown stay.
                    mPtrFrameLayout.refreshComplete();
                    Toast.makeText(context, homeBeen.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(VolleyError error) {
                mPtrFrameLayout.refreshComplete();
                // Failure shows the reload row, the only retry path on this screen other than
                // pull-to-refresh or returning to it.
                llReload.setVisibility(View.VISIBLE);
                Toast.makeText(context, "网络加载错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.ll_reload:
                getHomeData(0);
                break;
            case R.id.iv_more:
                startActivity(new Intent(context, NoticeActivity.class));
                break;
            case R.id.tv_button:
                // Closes the registration dialog and opens the depository screen, marking with
                // "home" that it was reached from here.
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(), DepositoryActivity.class);
                intent.putExtra("toDepository", "home");
                startActivity(intent);
                break;

        }
    }


    @Override
    public void onDestroyView() {
        // The banner thread checks this flag only after a full 4.5 s cycle, so it can still post
        // one more page advance after the view is gone.
        thredAlive = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The ticker checks this flag only after its 5 s sleep, so one more message 199 can reach
        // the handler after this runs.
        isRunning = false;
        super.onDestroy();
    }
}
