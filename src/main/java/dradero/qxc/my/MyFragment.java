/*
 * Builds the account screen: it shows balances and totals, links to the account's sub-pages, and
 * refreshes its data from one POST request. Views are bound and zeroed in onViewCreated, and the
 * pull-to-refresh handler and button state are set in onActivityCreated. Every onResume and every
 * pull calls getMyData. A parsed response is kept in myBeen. When its error field is "-1", the
 * handler copies it into UserUtils and the text views, and the click handlers later read the same
 * myBeen to fill their extras. The scroll offset, kept in scrollY, fades the top bar and decides
 * whether a pull may refresh.
 */
package dradero.qxc.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.NoticeAndMessage.MessageActivity;
import dradero.qxc.R;
import dradero.qxc.base.BaseFragment;
import dradero.qxc.bean.MyBeen;
import dradero.qxc.bean.ToRecharge;
import dradero.qxc.bean.ToWithRawals;
import dradero.qxc.home.BannerWebActivity;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.my.coupon.CouponActivity;
import dradero.qxc.my.investmentRecord.InvestRecordNewActivity;
import dradero.qxc.my.inviteRecord.InviteRecordActivity;
import dradero.qxc.my.qrc.activity.CaptureActivity;
import dradero.qxc.my.qrc.activity.CodeUtils;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.rechargeandwithrawals.RechargeActivity;
import dradero.qxc.rechargeandwithrawals.WithRawalsActivity;
import dradero.qxc.setting.DepositoryActivity;
import dradero.qxc.setting.SettingActivity;
import dradero.qxc.utils.CircleImageView;
import dradero.qxc.utils.FormatUtils;
import dradero.qxc.utils.NotifyingScrollView;
import dradero.qxc.utils.UserFirstCouponUtils;
import dradero.qxc.utils.UserUtils;
import dradero.qxc.utils.guideview.Guide;
import dradero.qxc.utils.guideview.GuideBuilder;
import dradero.qxc.utils.guideview.MutiComponent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的 界面
 */
public class MyFragment extends BaseFragment implements NotifyingScrollView.OnScrollChangedListener {
    private RelativeLayout rlFriendlist;
    private RelativeLayout rlInvite;
    private RelativeLayout rlInformation;
    private RelativeLayout rlTrade;
    private RelativeLayout rlInvest;
    private RelativeLayout rlReturned;
    private RelativeLayout relMyCoupon;
    private LinearLayout llTotal;
    private LinearLayout llMove;
    private LinearLayout llStatus;
    private LinearLayout llStatus1;
    private LinearLayout llScanning;
    private CircleImageView ivAvatar;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private NotifyingScrollView scrollView;
    private TextView tvAccountBalance;
    private TextView tvIncome;
    private TextView tvPendingPrincipal;
    private TextView tvFreezePrincipal;
    private TextView tvTotal;
    private TextView tvRedPoint;
    private ImageView ivRecharge;
    private ImageView ivWithRawals;
    private ImageView iv2Depository;
    /**
     * Null until the first response with results arrives; while it is null, onNoDoubleClick
     * answers every click with a refresh prompt.
     */
    private MyBeen myBeen;
    /**
     * Last top offset of scrollView, written at the start of onScrollChanged; the refresh handler
     * allows a pull only while it is 0.
     */
    private int scrollY;
    private Guide guide;
    /**
     * Anchored on tvRedPoint in bindLayout; the handler sets its text to the message count and
     * shows or hides it together with tvRedPoint.
     */
    private BadgeView badgeView;
    /**
     * Request code for CaptureActivity; onActivityResult matches it to read the scanner's result
     * bundle.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * Request code whose returned image is decoded from its path by CodeUtils in onActivityResult.
     */
    public static final int REQUEST_IMAGE = 112;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chooses the layout by platform level: exactly KitKat gets fragment_my2, anything newer
        // gets fragment_my3, and anything older gets fragment_my. Each layout is expected to hold
        // every id that bindLayout and bindOnClick look up.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return inflater.inflate(R.layout.fragment_my2, container, false);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            return inflater.inflate(R.layout.fragment_my3, container, false);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return inflater.inflate(R.layout.fragment_my, container, false);
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindLayout fills the fields that bindOnClick and init then read, so
        // neither may run before it.
        bindLayout(view);
        bindOnClick(view);
        init();
        // Defers the coupon guide until the window has been laid out, so relMyCoupon has a
        // position to highlight. The listener removes itself on its first call, so the check runs
        // once for each view creation.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A recreated activity's old window may lay out after the fragment left it.
                if (getActivity() == null) return;
                // removeOnGlobalLayoutListener exists only from Jelly Bean on; older platforms
                // have just removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (BannerWebActivity.ishasTip) {
                    // The guide is shown only while the static tip flag is set and the value
                    // stored for the current user's phone number is "-1".
                    if ("-1".equals(UserFirstCouponUtils.getFirstCoupon(getActivity(), UserUtils.getCurrentUserTel(),""))) {
                        showGuideView();
                    }
                }
            }
        });
    }

    /**
     * Clears the static tip flag and stores "0" for the current phone number before showing, so
     * the check in onViewCreated fails on later view creations. The overlay highlights relMyCoupon
     * with rounded corners and blocks outside touches. Both visibility callbacks do nothing.
     */
    public void showGuideView() {
        BannerWebActivity.ishasTip = false;
        UserFirstCouponUtils.saveFirstCoupon(getActivity(), UserUtils.getCurrentUserTel(),  "0");
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(relMyCoupon)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setOverlayTarget(true)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener()
                {

                    @Override
                    public void onShown()
                    {

                    }

                    @Override
                    public void onDismiss()
                    {
                    }
                });
        builder.addComponent(new MutiComponent());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
    }

    /**
     * Shows the cached avatar and zero placeholders until getMyData answers. The cached real-name
     * flag chooses between the totals row and the depository button. tvTotal is zeroed only in the
     * real-name branch, because otherwise its row is hidden.
     */
    private void init() {
        Glide.with(getActivity())
                .load(UserUtils.getUserHeadImg())
                .centerCrop()
                .placeholder(R.mipmap.mine_photo1)
                .crossFade()
                .into(ivAvatar);
        if (UserUtils.getUserIsReal()) {
            llTotal.setVisibility(View.VISIBLE);
            iv2Depository.setVisibility(View.GONE);
            tvTotal.setText(reSizeText("0.00"), TextView.BufferType.SPANNABLE);
        } else {
            llTotal.setVisibility(View.GONE);
            iv2Depository.setVisibility(View.VISIBLE);
        }
        tvAccountBalance.setText(reSizeText("0.00"), TextView.BufferType.SPANNABLE);
        tvIncome.setText(reSizeText("0.00"), TextView.BufferType.SPANNABLE);
        tvPendingPrincipal.setText(reSizeText("0.00"), TextView.BufferType.SPANNABLE);
        tvFreezePrincipal.setText(reSizeText("0.00"), TextView.BufferType.SPANNABLE);
    }

    /**
     * Besides finding the views, this creates badgeView and registers this fragment for scroll
     * events. The top bar's background starts at alpha 0 to match scroll offset 0 before any
     * scroll event arrives.
     */
    private void bindLayout(View view) {
        relMyCoupon = (RelativeLayout) view.findViewById(R.id.rel_my_coupon);
        llTotal = (LinearLayout) view.findViewById(R.id.ll_total);
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        tvAccountBalance = (TextView) view.findViewById(R.id.tv_account_balance);
        tvIncome = (TextView) view.findViewById(R.id.tv_income);
        tvPendingPrincipal = (TextView) view.findViewById(R.id.tv_pending_principal);
        tvFreezePrincipal = (TextView) view.findViewById(R.id.tv_freeze_principal);
        ivAvatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
        ivRecharge = (ImageView) view.findViewById(R.id.iv_recharge);
        ivWithRawals = (ImageView) view.findViewById(R.id.iv_withrawalws);
        tvTotal = (TextView) view.findViewById(R.id.tv_my_total);
        tvRedPoint = (TextView) view.findViewById(R.id.tv_my_redpoint);
        badgeView = new BadgeView(getActivity(), tvRedPoint);
        iv2Depository = (ImageView) view.findViewById(R.id.iv_my_2_depository);
        llMove = (LinearLayout) view.findViewById(R.id.ll_my_move);
        scrollView = (NotifyingScrollView) view.findViewById(R.id.scrollview_my);
        scrollView.setOnScrollChangedListener(this);
        llMove.getBackground().setAlpha(0);
    }

    /**
     * Every id registered here is a case in onNoDoubleClick; a view registered here without a case
     * there does nothing when clicked.
     */
    private void bindOnClick(View view) {
        ivRecharge.setOnClickListener(this);
        ivWithRawals.setOnClickListener(this);
        view.findViewById(R.id.ll_scanning).setOnClickListener(this);
        view.findViewById(R.id.iv_avatar).setOnClickListener(this);
        view.findViewById(R.id.rel_my_invest).setOnClickListener(this);
        view.findViewById(R.id.rel_my_returned).setOnClickListener(this);
        view.findViewById(R.id.rel_my_trade).setOnClickListener(this);
        view.findViewById(R.id.rel_my_invite).setOnClickListener(this);
        view.findViewById(R.id.rel_my_friendlist).setOnClickListener(this);
        view.findViewById(R.id.rel_my_information).setOnClickListener(this);
        view.findViewById(R.id.rel_my_coupon).setOnClickListener(this);
        iv2Depository.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so the views that initRefresh and isAuthentication touch are
        // already bound.
        super.onActivityCreated(savedInstanceState);
        initRefresh();
        isAuthentication();
    }


    @Override
    public void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onPageStart("MyFragment");
        // Reloads on every resume, so the figures are current again after returning from any
        // screen opened below.
        getMyData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }

    /**
     * 实名认证判断
     */
    private void isAuthentication() {
        // With the real-name flag set, the recharge and withdrawal icons are enabled with their
        // selector drawables, and the totals row replaces the depository button. Without it, both
        // icons are disabled, so they receive no clicks, and they show the undone images. The
        // handler calls this again after storing the server's value.
        if (UserUtils.getUserIsReal()) {
            ivRecharge.setEnabled(true);
            ivWithRawals.setEnabled(true);
            llTotal.setVisibility(View.VISIBLE);
            iv2Depository.setVisibility(View.GONE);
            ivRecharge.setImageResource(R.drawable.recharge_selector);
            ivWithRawals.setImageResource(R.drawable.withrawalws_selector);
        } else if (!UserUtils.getUserIsReal()) {
            ivRecharge.setEnabled(false);
            ivWithRawals.setEnabled(false);
            llTotal.setVisibility(View.GONE);
            iv2Depository.setVisibility(View.VISIBLE);
            ivRecharge.setImageResource(R.mipmap.mine_undone_recharge);
            ivWithRawals.setImageResource(R.mipmap.mine_undone_withdraw);
        }
    }

    /**
     * 初始化刷新控件
     */
    public void initRefresh() {
        // Ties the header's last-update time to this fragment and keeps the refresh indicator up
        // for at least 1000 ms, even when the request answers sooner.
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is refused unless the scroll view is at its very top (scrollY == 0). This
                // stops a pull in the middle of the page from triggering it.
                return scrollY == 0 ? PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) : false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The indicator is stopped by refreshComplete: in the handler for a "-1" response,
                // and directly in every other branch once the fragment is attached.
                getMyData();
            }
        });
    }

    /**
     * 数字格式化
     *
     * @param text
     * @return
     */
    public SpannableString reSizeText(String text) {
        // Precondition: text must parse as a double, because Double.valueOf throws otherwise.
        // Values of at least 1 go through FormatUtils.amountFormat, exactly zero becomes "0.00",
        // and values below 1, negatives included, are kept as given.
        String str;
        if (Double.valueOf(text) >= 1) {
            str = FormatUtils.amountFormat(Double.valueOf(text));
        } else if (Double.valueOf(text) == 0) {
            str = "0.00";
        } else {
            str = text;
        }
        SpannableString s = new SpannableString(str);
        // The last three characters get money_small and the rest money_big; for "0.00" that makes
        // "0" big and ".00" small. Strings of three characters or fewer, such as "0.5", stay
        // unstyled.
        if (s.length() > 3) {
            s.setSpan(new TextAppearanceSpan(getActivity(), R.style.money_big), 0, s.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new TextAppearanceSpan(getActivity(), R.style.money_small), s.length() - 3, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    private void getMyData() {
        Map<String, String> postParams = new HashMap<>();
        // activeFlag "1" is sent only while the static ishasRed flag is set. The handler clears
        // that flag after a "-1" response, so later requests omit it.
        if(BannerWebActivity.ishasRed){
            postParams.put("activeFlag","1");
        }
        postParams.put("opt", "297");
        postParams.put("token", UserUtils.getUserToken());
        NetTools netTools = new NetTools();
        netTools.postRequest(getActivity(), "https://www.finance-portal.example/app/services?", postParams, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                // The fragment may have left its activity while the request was out.
                if (getActivity() == null) return;
                // myBeen is replaced by every parsed response that has results, including error
                // responses; one without keeps the last, which the buttons and the handler read.
                MyBeen been = gson.fromJson(result, MyBeen.class);
                if (been != null && been.getResults() != null) {
                    myBeen = been;
                    // Only "-1" goes on to fill the screen, through the handler message 4, which
                    // also stops the refresh indicator.
                    if ("-1".equals(myBeen.getError())) {
                        handler.sendEmptyMessage(4);
                    } else if ("-999".equals(myBeen.getError())) {
                        // Clears the stored user data and opens the login screen with
                        // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing
                        // LoginActivity in the task.
                        mPtrFrameLayout.refreshComplete();
                        UserUtils.clearUserInfo();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // Any other error code shows the server's own msg text.
                        mPtrFrameLayout.refreshComplete();
                        Toast.makeText(getActivity(), myBeen.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null parse or a response without results shows a fixed upgrade message and
                    // leaves myBeen unchanged.
                    mPtrFrameLayout.refreshComplete();
                    Toast.makeText(getActivity(), "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                if (getActivity() == null) return;
                // Network failures stop the indicator and show a toast but keep the previous
                // myBeen, so the buttons keep using the last stored data.
                mPtrFrameLayout.refreshComplete();
                Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // This blocks every target, including those that need no account data, until getMyData has
        // stored a response.
        if (myBeen == null) {
            Toast.makeText(getActivity(), "请刷新数据", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_recharge:
                //充值
                ToRecharge toRecharge = new ToRecharge();
                // Copies bank name, limits, image number and lowest amount from the latest results
                // into a serializable ToRecharge with source "my", passed under the key
                // "toRecharge".
                toRecharge.setBankNameStr(myBeen.getResults().getBankNameStr());
                toRecharge.setRechargeSingleDayStr(myBeen.getResults().getRechargeSingleDayStr());
                toRecharge.setRechargeSingleStr(myBeen.getResults().getRechargeSingleStr());
                toRecharge.setImgNo(myBeen.getResults().getImgNo());
                toRecharge.setRechargeLowest(myBeen.getResults().getRechargeLowest());
                toRecharge.setSource("my");
                Intent intent = new Intent(new Intent(getActivity(), RechargeActivity.class));
                Bundle bundle = new Bundle();
                bundle.putSerializable("toRecharge", toRecharge);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_withrawalws:
                //提现
                ToWithRawals toWithRawals = new ToWithRawals();
                // Copies the withdrawal limits, sums, rate, count, bank name and image number from
                // the latest results into a serializable ToWithRawals under the key
                // "toWithRawals".
                toWithRawals.setMaxValue(myBeen.getResults().getMaxValue());
                toWithRawals.setSumAmountByDay(myBeen.getResults().getSumAmountByDay());
                toWithRawals.setWithDrawApr(myBeen.getResults().getWithDrawApr());
                toWithRawals.setSumAmount(myBeen.getResults().getSumAmount());
                toWithRawals.setWithDralCount(myBeen.getResults().getWithDralCount());
                toWithRawals.setWithdrawSingleDayStr(myBeen.getResults().getWithdrawSingleDayStr());
                toWithRawals.setWithdrawSingleStr(myBeen.getResults().getWithdrawSingleStr());
                toWithRawals.setBankNameStr(myBeen.getResults().getBankNameStr());
                toWithRawals.setImgNo(myBeen.getResults().getImgNo());
                Intent intent2 = new Intent(new Intent(getActivity(), WithRawalsActivity.class));
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("toWithRawals", toWithRawals);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.iv_avatar:
                //个人信息页
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rel_my_invest:
                //我的投资
                startActivity(new Intent(getActivity(), InvestRecordNewActivity.class));
                break;
            case R.id.rel_my_returned:
                //回款日历
                startActivity(new Intent(getActivity(), ReturnedActivity.class));
                break;
            case R.id.rel_my_trade:
                //交易记录
                startActivity(new Intent(getActivity(), TransactionRecordActivity.class));
                break;
            case R.id.rel_my_invite:
                //邀请好友
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            case R.id.rel_my_friendlist:
                //好友列表
                startActivity(new Intent(getActivity(), InviteRecordActivity.class));
                break;
            case R.id.rel_my_information:
                //消息中心
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.rel_my_coupon:
                //我的优惠券
                startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.ll_scanning:
                //扫描二维码
                Intent intent1 = new Intent(getActivity(), CaptureActivity.class);
                // Started for a result so that the scan comes back to onActivityResult under
                // REQUEST_CODE.
                startActivityForResult(intent1, REQUEST_CODE);
                break;
            case R.id.iv_my_2_depository:
                //绑定存管
                Intent intent3 = new Intent(getActivity(), DepositoryActivity.class);
                // Passes "my" as the origin, the same value the recharge bean carries as its
                // source.
                intent3.putExtra("toDepository", "my");
                startActivity(intent3);
                break;
        }
    }

    /**
     * Built with the default constructor, so it uses the looper of the thread that creates the
     * fragment. Only message 4, sent from onSuccessed, does anything.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message handled after the fragment left its activity has no screen to fill.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 4:
                    //用户数据
                    BannerWebActivity.ishasRed = false;
                    // After clearing ishasRed, this caches the bank card, real-name flag,
                    // head-image address, balance and the userAnswer1 value in UserUtils; a null
                    // userAnswer1 is stored as "0".
                    UserUtils.setBankCard(myBeen.getResults().getBank_account());
                    UserUtils.setUserIsReal(myBeen.getResults().getRealName());
                    UserUtils.setUserHeadImg("https://www.finance-portal.example/public/app_images/" + myBeen.getResults().getHeadImg());
                    UserUtils.setUserBlance(myBeen.getResults().getAccount_balance());
                    if(myBeen.getResults().getUserAnswer1() == null){
                        UserUtils.setUserEncryption2("0");
                    }else {
                        UserUtils.setUserEncryption2(myBeen.getResults().getUserAnswer1());
                    }
                    // Runs after setUserIsReal, so the icons and rows follow the value just
                    // stored.
                    isAuthentication();
                    // Unlike init, which shows a placeholder while loading, this falls back to
                    // mine_photo1 only when the load fails.
                    Glide.with(getActivity())
                            .load("https://www.finance-portal.example/public/app_images/" + myBeen.getResults().getHeadImg())
                            .centerCrop()
                            .error(R.mipmap.mine_photo1)
                            .crossFade()
                            .into(ivAvatar);
                    tvTotal.setText(reSizeText(myBeen.getResults().getTotal_assets()), TextView.BufferType.SPANNABLE);
                    tvAccountBalance.setText(reSizeText(myBeen.getResults().getAccount_balance()), TextView.BufferType.SPANNABLE);
                    tvIncome.setText(reSizeText(myBeen.getResults().getIncome()), TextView.BufferType.SPANNABLE);
                    tvPendingPrincipal.setText(reSizeText(myBeen.getResults().getPending_principal()), TextView.BufferType.SPANNABLE);
                    tvFreezePrincipal.setText(reSizeText(myBeen.getResults().getFreeze_principal()), TextView.BufferType.SPANNABLE);

                    // messageFlag must parse as an integer: 0 hides the red point and badge, and
                    // any other count, such as "3", becomes the badge text.
                    if (Integer.valueOf(myBeen.getResults().getMessageFlag()) == 0) {
                        tvRedPoint.setVisibility(View.GONE);
                        badgeView.hide();
                    } else {
                        tvRedPoint.setVisibility(View.VISIBLE);
                        badgeView.setText(myBeen.getResults().getMessageFlag());
                        badgeView.show();
                    }
                    // The indicator stops only after every view has been filled.
                    mPtrFrameLayout.refreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        // Stored before the early return, so the refresh check sees the offset even before llMove
        // has been measured.
        this.scrollY = t;
        if (llMove == null || llMove.getHeight() <= 0) {
            return;
        }
        int height = llMove.getHeight();
        if (t < height) {
            // Fades the bar in over its own height: with height 200 and t 100, alpha is 0.5 × 250
            // = 125. Below that height the value stays under 250, and once t reaches the height it
            // jumps to 255.
            int alpha = (int) ((Float.valueOf(t) / Float.valueOf(height)) * 250);
            if (alpha <= 0) {
                llMove.getBackground().setAlpha(0);
            } else if (alpha > 0 && alpha <= 255) {
                llMove.getBackground().setAlpha(alpha);
            } else {
                llMove.getBackground().setAlpha(255);
            }
        } else {
            llMove.getBackground().setAlpha(255);
        }
    }

    //二维码扫描
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果（在界面上显示）
            if (null != data) {
                // The scanner returns its outcome in extras: result_type 1 carries result_string,
                // 2 marks a failed decode, and any other value does nothing.
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    // The decoded text goes to QrcActivity under the key "qrc" and is also shown
                    // in a long toast.
                    Intent intent1 = new Intent(getActivity(), QrcActivity.class);
                    intent1.putExtra("qrc",result);
                    startActivity(intent1);
                    Toast.makeText(getActivity(), "解析结果:" + result, Toast.LENGTH_LONG).show();
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_IMAGE) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // Decodes the image at the returned URI's path; any exception, for example
                    // from a null URI, is only printed.
                    CodeUtils.analyzeBitmap(uri.getPath(), new CodeUtils.AnalyzeCallback() {
                        @Override
                        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                            Toast.makeText(getActivity(), "解析结果:" + result, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onAnalyzeFailed() {
                            Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
