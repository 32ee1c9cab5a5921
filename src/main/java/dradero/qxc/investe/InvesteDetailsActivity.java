/*
 * Shows the details of one lending bid and lets a logged-in, real-name-verified user invest in it.
 * onCreate fills the screen from the ToInvestDetails extra and picks the layout by bid type. Each
 * onResume posts a details request; a successful reply goes to MyHandler as message 4, which
 * refreshes the labels and computes canbeUsedAmount, the cap on the amount field, and amounttype,
 * which picks the warning shown when input is clamped. A TextWatcher clamps the amount and
 * recomputes expected income, and the confirm dialog's button sends the investment request and
 * then shows a success or failure dialog. Coupon choice is shared through UserUtils and is reset
 * on entry, after a successful investment and when the amount changes.
 */
package dradero.qxc.investe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.ChoiceCouponMsg;
import dradero.qxc.bean.InvestDetailsBeen;
import dradero.qxc.bean.ToDespositsMsg;
import dradero.qxc.bean.ToInvestDetails;
import dradero.qxc.bean.ToPledgeMsg;
import dradero.qxc.bean.ToRecharge;
import dradero.qxc.investe.depositshistory.DepositsHistoryActivity;
import dradero.qxc.investe.introduction.IntroductionActivity;
import dradero.qxc.investe.pledge.PledgeActivity;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.rechargeandwithrawals.RechargeActivity;
import dradero.qxc.setting.DepositoryActivity;
import dradero.qxc.utils.DoubleRound;
import dradero.qxc.utils.MessageEvent;
import dradero.qxc.utils.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出借详情页面
 */

public class InvesteDetailsActivity extends BaseHeaderActivity implements  OnDismissListener{
    private TextView tvInvesteBeginning,tvProgressBarPercent,tvInvester,
            tvRecharge,tvAllin,tvType,tvDate,tvTipPreyield,tvSecondTitle,tvApr1,tvApr2;
    private EditText etInvestAmount;
    private ImageView ivCalculator;
    private InvestDetailsBeen investDetailsBeen;//出借详情bean
    /**
     * The details callback only sends message 4 here, so all UI refresh and limit calculation from
     * a details reply happens in MyHandler.handleMessage.
     */
    private Handler handler = new MyHandler();
    /**
     * Upper limit, in whole yuan, for the amount field, set only in handleMessage. It is 0 until
     * the first details reply, so any entry before then is clamped to "0", which the watcher then
     * clears.
     */
    private long canbeUsedAmount;
    private ProgressBar progressBar;
    private LinearLayout llInvestePledge,llProgress,llNormal;
    private RelativeLayout rlPledge,rlIntroduction,rlDepositsHistory;
    private ToInvestDetails toInvestDetails;//出借详情入参
    private TextView tvApr,tvMonth,tvInvesteTotalInvestoMoney,tvUserAmount,tvIncome,tvMoney;
    private AlertView mAlertViewExt;
    private String loadUrl;//出借详情图片地址
    private AlertDialog alertDialog;
    /**
     * Set just before showDialog; it picks that dialog's image and label, and what tv_button does
     * when tapped.
     */
    private boolean isSuccessed;
    /**
     * Both come from the displayed labels and are cut to whole yuan by a cast in handleMessage.
     */
    private long useramount,remainInvestedAmount;//用户余额、剩余可投金额
    /**
     * Only set for type 0 bids; a null server value becomes 0, which makes canbeUsedAmount 0 for
     * that bid.
     */
    private Long MaxInvestAmount;//新手标上限
    /**
     * Type 0 and 1 bids send 1, type 2 sends 2; any other type leaves it 0. Sent with the details
     * and invest requests and passed to the deposits history screen.
     */
    private int flag;//提交接口时使用的标的标记
    /**
     * -1 means the remaining bid amount set the cap, -2 the balance, -3 the newbie limit; 0 before
     * any reply, which matches no case in the watcher, so no toast.
     */
    private int amounttype;//判断用户余额不足、标的剩余金额不足、超出新手标上限
    private LinearLayout llCoupon;//优惠券入口
    private TextView tvChoiceCoupon;
    private String couponId="";//优惠券Id
    private String Investflag;
    private RelativeLayout rlNew;//新投标模块

    /**
     * One Toast is kept and its text replaced, so quick messages overwrite each other instead of
     * queueing.
     */
    private Toast toast = null;
    private void showTextToast(String toast_str) {
        if (toast == null) {
            toast = Toast.makeText(InvesteDetailsActivity.this, toast_str, Toast.LENGTH_LONG);
        } else {
            toast.setText(toast_str);
        }
        toast.show();
    }

    /**
     * Holds the amount sent to the coupon screen last time; starts empty, so the first coupon
     * visit always clears any earlier selection.
     */
    private String lastInvestAmount = ""; //判断是否去选优惠券的时候 清空选择。。

    /**
     * Order matters: bindLayout must run before getToInvestDetails writes to the views, and the
     * watcher is added after the labels that setGains reads (tvApr, tvMonth) are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investe_details);
        setHeaderBgColor(getResources().getColor(R.color.status_color));//设置顶部颜色
        bindLayout();
        getToInvestDetails();//接收intent值
        bindOnClick();
        checkEdt();//利息计算
    }

    /**
     * The details are fetched on every resume, so balance and remaining amount are current after
     * coming back from recharge, login or another screen. A non-empty coupon position in UserUtils
     * means a coupon is chosen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InvesteDetailsActivity");
        MobclickAgent.onResume(this);
        getInvestDetailsMsg();
        if( !"".equals(UserUtils.getCouponPosition())) {
            tvChoiceCoupon.setText("已选择一张优惠券");
        } else {
            tvChoiceCoupon.setText("选择优惠券"   + " >");
        }
    }

    /**
     * Ends the page and session timing that onResume starts with MobclickAgent.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InvesteDetailsActivity");
        // 停止 SDK 的统计，通常放到应用的退出事件中
        MobclickAgent.onPause(this);
    }


    /**
     * 接收intent值
     */
    private void getToInvestDetails() {
        //重置优惠券的选择状态
        UserUtils.setCouponPosition("");
        // Clearing both coupon values here stops a coupon chosen for a previous bid from being
        // sent with this one.
        UserUtils.setCouponId("");

        Intent intent = getIntent();
        // The activity must be started with a Serializable "toInvestDetails" extra; without extras
        // getExtras returns null and this line throws.
        toInvestDetails = (ToInvestDetails) intent.getExtras().getSerializable("toInvestDetails");
        setHeaderCenterTextStr(toInvestDetails.getTitle());
        setHeaderCenterTextStr(toInvestDetails.getTitle());
        tvSecondTitle.setText(toInvestDetails.getSecondtitle());
        tvMonth.setText(toInvestDetails.getMinPeriod());
        // These intent values only show until the details reply, which overwrites them in
        // handleMessage.
        tvInvesteTotalInvestoMoney.setText(DoubleRound.turnToString(toInvestDetails.getLeftInvestAmount())); //剩余可投金额
        tvInvesteBeginning.setText(DoubleRound.turnToString(toInvestDetails.getMinInvestAmount())); //起投金额
        tvApr.setText(DoubleRound.turnToString(toInvestDetails.getApr()) ); // 年化
        //根据标的类型显示界面 0 新手标
        if(0==toInvestDetails.getType()){
            flag =1;
            // The maximum arrives as a string; a null becomes "0", and Long.valueOf throws on any
            // non-integer text.
            MaxInvestAmount=Long.valueOf(toInvestDetails.getMaxInvestAmount()==null? "0": toInvestDetails.getMaxInvestAmount());
            tvApr1.setText(toInvestDetails.getApr1());
            tvApr2.setText(toInvestDetails.getApr2());
            llInvestePledge.setVisibility(View.GONE);
            llCoupon.setVisibility(View.GONE);
            rlNew.setVisibility(View.VISIBLE);
            llNormal.setVisibility(View.INVISIBLE);
        } else if(1==toInvestDetails.getType()){
            flag =1;
            rlNew.setVisibility(View.INVISIBLE);
            llNormal.setVisibility(View.VISIBLE);
            llCoupon.setVisibility(View.VISIBLE);
            llProgress.setVisibility(View.GONE);
        } else if(2==toInvestDetails.getType()){
            flag =2;
            tvProgressBarPercent.setText(toInvestDetails.getLoanSchedule());
            // The schedule text is parsed as a double and truncated, e.g. "45.6" gives progress
            // 45.
            progressBar.setProgress(Double.valueOf(toInvestDetails.getLoanSchedule()).intValue());
            llInvestePledge.setVisibility(View.GONE);
            rlNew.setVisibility(View.INVISIBLE);
            llNormal.setVisibility(View.VISIBLE);
            llProgress.setVisibility(View.VISIBLE);
        }

        tvType.setVisibility(View.VISIBLE);
        //按还款方式显示
        tvType.setText(toInvestDetails.getRepaymentTypeId());

    }

    /**
     * 绑定控件
     */
    private void bindLayout() {
        tvApr1 =(TextView)findViewById(R.id.tv_apr1);
        tvApr2 =(TextView)findViewById(R.id.tv_apr2);
        rlNew =(RelativeLayout)findViewById(R.id.rl_new);
        llNormal =(LinearLayout)findViewById(R.id.ll_normal);

        llInvestePledge =(LinearLayout)findViewById(R.id.ll_investe_pledge);
        llProgress =(LinearLayout)findViewById(R.id.ll_progress);
        llCoupon =(LinearLayout)findViewById(R.id.ll_coupon);
        tvChoiceCoupon =(TextView)findViewById(R.id.tv_choice_coupon);
        tvInvesteBeginning=(TextView)findViewById(R.id.tv_investe_beginning); //起投金额
        tvInvesteTotalInvestoMoney =(TextView)findViewById(R.id.tv_investe_total_investor_money); //剩余可投金额
        tvSecondTitle =(TextView)findViewById(R.id.tv_second_title); // 标题
        tvApr =(TextView)findViewById(R.id.tv_apr); //年化
        tvMonth =(TextView)findViewById(R.id.tv_month); // 期限
        tvType =(TextView)findViewById(R.id.tv_type); //还款方式
        etInvestAmount =(EditText)findViewById(R.id.et_investamount); // 出借金额
        tvUserAmount =(TextView)findViewById(R.id.tv_userAmount); // 可用金额、账户余额
        tvIncome=(TextView)findViewById(R.id.tv_income); // 预计收益
        tvRecharge =(TextView)findViewById(R.id.tv_investe_recharge); //充值
        tvAllin =(TextView)findViewById(R.id.tv_investe_allinvestor);
        tvInvester =(TextView)findViewById(R.id.tv_investe_investor);
        ivCalculator=(ImageView)findViewById(R.id.iv_investe_calculator);
        progressBar =(ProgressBar)findViewById(R.id.progress);
        tvProgressBarPercent =(TextView)findViewById(R.id.tv_investe_progressbar_percent);
        rlPledge =(RelativeLayout) findViewById(R.id.rel_investe_pledge);
        rlIntroduction =(RelativeLayout) findViewById(R.id.rel_investe_item_introduction) ;
        rlDepositsHistory =(RelativeLayout) findViewById(R.id.rel_investe_deposits_history);

    }

    /**
     * 布局监听
     */
    private void bindOnClick() {
        tvRecharge.setOnClickListener(this);
        tvAllin.setOnClickListener(this);
        tvInvester.setOnClickListener(this);
        ivCalculator.setOnClickListener(this);
        rlPledge.setOnClickListener(this);
        rlIntroduction.setOnClickListener(this);
        rlDepositsHistory.setOnClickListener(this);
        findViewById(R.id.rl_choice_coupon).setOnClickListener(this);
    }


    /**
     * Builds a new dialog on every call; tv_button's click goes back to onNoDoubleClick, which
     * closes the dialog or leaves the screen depending on isSuccessed.
     */
    private void showDialog() {
        alertDialog = new AlertDialog.Builder(InvesteDetailsActivity.this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // Dims the screen behind the result dialog to 30 percent.
        alertDialog.getWindow().setDimAmount(0.3f);
        window.setContentView(R.layout.popup_sucessed_or_failed_ayout);
        RelativeLayout rlPop =(RelativeLayout)window.findViewById(R.id.rl_pic);
        TextView tvPop =(TextView)window.findViewById(R.id.tv_button);
        tvPop.setOnClickListener(this);
        if(isSuccessed) {
            tvPop.setText("我的账户");
            rlPop.setBackgroundResource(R.mipmap.popup_investment_success);
        } else {
            tvPop.setText("返回重试");
            rlPop.setBackgroundResource(R.mipmap.popup_investment_fail);
        }
    }

    /**
     * Dialog 监听
     */
    @Override
    public void onDismiss(Object o) {

    }
    /**
     * 二次确认弹框
     */
    private void showSureDialog() {
        // An AlertView with no title, message or buttons; its only content is extView, and its
        // sure button is routed to onNoDoubleClick, which dismisses this view and calls Invest.
        mAlertViewExt = new AlertView(null, null, null, null, null, InvesteDetailsActivity.this, AlertView.Style.Alert, null);
        mAlertViewExt.setCancelable(true);
        ViewGroup extView = (ViewGroup) getLayoutInflater().inflate(R.layout.invest_dialog_layout, null);
        TextView tvMoney = (TextView) extView.findViewById(R.id.money);
        TextView tvDate = (TextView) extView.findViewById(R.id.date);
        TextView tvTipPreyield = (TextView) extView.findViewById(R.id.preyield); //预计本息
        LinearLayout llCoupon = (LinearLayout) extView.findViewById(R.id.ll_coupon);
        extView.findViewById(R.id.sure).setOnClickListener(this);

        SimpleDateFormat sDateFormat    = new SimpleDateFormat("yyyy-MM-dd");
        sDateFormat.format(new Date());
        // The date label always shows this fixed text; the formatted date above is not used for
        // it.
        tvDate.setText("标满当日计息");

        // Amount and expected income are copied as displayed from the amount field and tvIncome,
        // so setGains must already have run for the current amount.
        tvMoney.setText(etInvestAmount.getEditableText().toString().trim() + "元");
        tvTipPreyield.setText(tvIncome.getText().toString().trim() + "元");

        //判断是否选了优惠券
        if (UserUtils.getCouponPosition() == "") {
            llCoupon.setVisibility(View.GONE);
        } else {
            llCoupon.setVisibility(View.VISIBLE);
        }

        mAlertViewExt.addExtView(extView);
        mAlertViewExt.show();
    }

    /**
     * 借款金额范围判断  &计算
     */
    private void checkEdt() {
        etInvestAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "0" is cleared, so an amount cannot start with zero; typing "0" leaves
                // the field empty.
                if (editable.length() == 1 && editable.toString().equals("0")) {
                    editable.clear();
                }
                // Amounts over the cap are replaced with it: with a cap of 5000, typing 50000 sets
                // "5000", moves the cursor to the end and shows the toast picked by amounttype.
                // setText runs this watcher again with the clamped text, which then passes.
                if (!(editable.length() == 0) && Float.valueOf(editable.toString()) > canbeUsedAmount) {
                    etInvestAmount.setText(String.valueOf(canbeUsedAmount));
                    etInvestAmount.setSelection(etInvestAmount.getText().length());
                    switch (amounttype) {
                        case -3:
                            showTextToast("新手标，投资不得超过" + String.valueOf(MaxInvestAmount) +"元");
                            break;
                        case -2:
                            showTextToast("余额不足，请充值");
                            break;
                        case -1:
                            showTextToast("投资金额不得大于剩余可投金额");
                            break;
                    }


                }
                // Runs on every change, including a cleared field, which gives 0 income.
                setGains(); //预期收益计算
            }
        });
    }

    /**
     * 收益计算：计息方式"1"满标当日计息
     */
    public void setGains() {
        //年化利率
        double apr = Double.valueOf(tvApr.getText().toString());
        //标的期限
        int month = Integer.valueOf(tvMonth.getText().toString());
        //出借金额
        long investAmount =Long.valueOf(etInvestAmount.getEditableText().toString().equals("") ? "0" : etInvestAmount.getEditableText().toString().trim());
        //收益
        double gains =  investAmount  * apr / 100 / 12 * month;
        // The income shown here is also what the confirm dialog copies as expected principal and
        // interest.
        tvIncome.setText(DoubleRound.turnToString(gains));
    }

    /**
     * 获取用户标的详情
     */
    private void getInvestDetailsMsg() {
        // Request with opt "301" for this bid, the user's token and the type flag; an empty token
        // is still sent, so the reply decides the login state.
        Map<String, String> body = new HashMap<>();
        body.put("opt", "301");
        body.put("bidId", toInvestDetails.getBidId());
        body.put("token", UserUtils.getUserToken());
        body.put("flag", String.valueOf(flag));
        NetTools netTools = new NetTools();
        netTools.postRequest(InvesteDetailsActivity.this, "https://www.lending-app.example/app/services?", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                // Error "-1" is success and hands off to the handler; "-999" is an expired token,
                // which clears user data and opens login with CLEAR_TOP; any other error shows the
                // server message.
                investDetailsBeen = gson.fromJson(result, InvestDetailsBeen.class);
                if(investDetailsBeen == null){
                    showTextToast("系统升级中，请稍后再试");
                }else if(investDetailsBeen.getError().equals("-1")) {
                    handler.sendEmptyMessage(4);
                } else if ("-999".equals(investDetailsBeen.getError())) {
                    //token失效，清空用户信息后重新登录
                    UserUtils.clearUserInfo();

                    Intent intent = new Intent(InvesteDetailsActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    showTextToast(investDetailsBeen.getMsg());
                }

            }
            @Override
            public void onFailed(VolleyError error) {
                // On a network failure the previous investDetailsBeen is kept, so the limits from
                // the last good reply stay in force.
                showTextToast("网络加载错误");
            }
        });
    }

    /*
    出借
     */
    private void Invest() {
        // Request with opt "303" carrying the trimmed amount as typed and the coupon id from
        // UserUtils, which is empty when none is chosen.
        Map<String, String> body = new HashMap<>();
        body.put("opt", "303");
        body.put("bidId", toInvestDetails.getBidId());
        body.put("token", UserUtils.getUserToken());
        body.put("money", etInvestAmount.getText().toString().trim());
        body.put("redBagId", UserUtils.getCouponId());
        body.put("flag", String.valueOf(flag));
        NetTools netTools = new NetTools();
        netTools.postRequest(InvesteDetailsActivity.this, "https://www.lending-app.example/app/services?", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                try {
                    // "-1" is success, "-999" an expired token and anything else a failure shown
                    // with the server message.
                    JSONObject jsonObject =new JSONObject(result);
                    if(jsonObject == null){
                        showTextToast("系统升级中，请稍后再试");
                    }else if ("-1".equals(jsonObject.getString("error"))) {
                        //用户出借成功 统计
                        HashMap<String, String> map = new HashMap<>();
                        // The success event records the amount and the user's phone under "ASD",
                        // with the amount truncated to an int as the event value.
                        map.put("money", etInvestAmount.getText().toString().trim());
                        map.put("ASD", UserUtils.getCurrentUserTel());
                        MobclickAgent.onEventValue(InvesteDetailsActivity.this, "InvesteSucessed", map, Double.valueOf(etInvestAmount.getText().toString()).intValue());
                        //清空优惠劵状态
                        UserUtils.setCouponId("");
                        UserUtils.setCouponPosition("");
                        isSuccessed = true;
                        showDialog();

                    } else if ("-999".equals(jsonObject.getString("error"))) {
                        //token失效，清空用户信息后重新登录
                        UserUtils.clearUserInfo();

                        Intent intent = new Intent(InvesteDetailsActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        isSuccessed = false;
                        showDialog();
                        showTextToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks "error" or "msg", only prints the
                    // stack trace; no dialog or toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // A network failure shows the failure dialog and a toast; the coupon choice is
                // kept.
                isSuccessed =false;
                showDialog();
                showTextToast("网络加载错误");
            }
        });
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Clicks arrive here through the base class's onNoDoubleClick rather than onClick
        // directly.
        super.onNoDoubleClick(v);
        switch (v.getId()){
            case R.id.rlHeaderLeft:
                finish();
                break;
            case R.id.iv_investe_calculator:
                startActivity(new Intent(this, CalculatorActivity.class));
                break;
            //全投
            case R.id.tv_investe_allinvestor:
                if (UserUtils.isLogined()) {
                    //填入当前可投的最大金额
                    etInvestAmount.setText(String.valueOf(canbeUsedAmount));
                    etInvestAmount.setSelection(etInvestAmount.getText().length());
                } else {
                    // Logged-out users are sent to login tagged "invest" instead.
                    Intent intent = new Intent(InvesteDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("ToLogin", "invest");
                    startActivity(intent);
                }


                break;
            //出借：充值
            case R.id.tv_investe_recharge:
                // Recharge needs login, then real-name status, then a loaded details reply,
                // because the bank limits come from its results.
                if (UserUtils.isLogined()) {
                    if (UserUtils.getUserIsReal()) {
                        // the recharge limits come with the details: without them (not yet come,
                        // or the request failed) it says so, as the failed request does
                        if (investDetailsBeen == null || investDetailsBeen.getResults() == null) {
                            showTextToast("网络加载错误");
                            break;
                        }
                        ToRecharge toRecharge = new ToRecharge();
                        toRecharge.setBankNameStr(investDetailsBeen.getResults().getBankNameStr());
                        toRecharge.setRechargeSingleDayStr(investDetailsBeen.getResults().getRechargeSingleDayStr());
                        toRecharge.setRechargeSingleStr(investDetailsBeen.getResults().getRechargeSingleStr());
                        toRecharge.setImgNo(investDetailsBeen.getResults().getImgNo());
                        toRecharge.setRechargeLowest(investDetailsBeen.getResults().getRechargeLowest());
                        // Source "invest" is passed with the limits so the recharge screen knows
                        // it was opened from here.
                        toRecharge.setSource("invest");

                        Intent intent = new Intent(new Intent(this, RechargeActivity.class));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("toRecharge", toRecharge);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        showTextToast("请先进行实名认证");
                        Intent intent = new Intent(this, DepositoryActivity.class);
                        intent.putExtra("toDepository", "invest");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(InvesteDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("ToLogin", "invest");
                    startActivity(intent);
                }
                break;
            //出借：选择优惠券
            case R.id.rl_choice_coupon:
                if (UserUtils.isLogined()) {
                    if (UserUtils.getUserIsReal()) {
                        // An empty amount and an amount below the start amount are rejected; an
                        // amount equal to it passes, e.g. start 100 and input 100 goes on.
                        if (etInvestAmount.getEditableText().toString().trim().length() == 0) {
                            showTextToast("请输入金额");
                        } else if (Double.valueOf(etInvestAmount.getEditableText().toString().trim().equals("") ? "0" :  etInvestAmount.getEditableText().toString().trim()) < Double.valueOf(tvInvesteBeginning.getText().toString().trim())) { //获取起投金额
                            showTextToast("输入金额请大于" + tvInvesteBeginning.getText().toString().trim() +"元");
                        } else {
                            //判断金额是否一致，不一致则 清空优惠劵信息
                            if(!lastInvestAmount.equals(etInvestAmount.getEditableText().toString().trim())) {
                                UserUtils.setCouponPosition("");
                                UserUtils.setCouponId("");
                            }

                            ChoiceCouponMsg choiceCouponMsg = new ChoiceCouponMsg();
                            choiceCouponMsg.setBidId(toInvestDetails.getMinPeriod());
                            choiceCouponMsg.setInvestAmount(etInvestAmount.getEditableText().toString().trim());
                            // Remembered so the next visit can tell whether the amount changed.
                            lastInvestAmount = etInvestAmount.getEditableText().toString().trim();

                            Intent couponIntent = new Intent(InvesteDetailsActivity.this, ChoiceCouponActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("choiceCouponMsg", choiceCouponMsg);
                            couponIntent.putExtras(bundle);
                            startActivity(couponIntent);
                        }
                    } else {
                        showTextToast("请先进行实名认证");
                        Intent intent = new Intent(this, DepositoryActivity.class);
                        intent.putExtra("toDepository", "invest");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(InvesteDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("ToLogin", "invest");
                    startActivity(intent);
                }
                break;

            //出借：立即投资
            case R.id.tv_investe_investor:
                if (UserUtils.isLogined()) {
                    if (UserUtils.getUserIsReal()) {
                        // Same login, real-name and minimum checks as the coupon entry, but a
                        // valid amount opens the confirm dialog instead of sending the request.
                        if (etInvestAmount.getEditableText().toString().trim().length() == 0) {
                            showTextToast("请输入金额");
                        } else if (Double.valueOf(etInvestAmount.getEditableText().toString().trim().equals("") ? "0" :  etInvestAmount.getEditableText().toString().trim()) < Double.valueOf(tvInvesteBeginning.getText().toString().trim())) { //获取起投金额
                            showTextToast("输入金额请大于" + tvInvesteBeginning.getText().toString().trim() +"元");
                        } else {
                            //调用二次确认
                            showSureDialog();
                        }
                    } else {
                        showTextToast("请先进行实名认证");
                        Intent intent = new Intent(this, DepositoryActivity.class);
                        intent.putExtra("toDepository", "invest");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(InvesteDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("ToLogin", "invest");
                    startActivity(intent);
                }
                break;

            //质押详情
            case R.id.rel_investe_pledge:
                // Passes this bid's id and type to the pledge screen.
                Intent intent = new Intent(this, PledgeActivity.class);
                ToPledgeMsg toPledgeMsg = new ToPledgeMsg();
                toPledgeMsg.setBidId(toInvestDetails.getBidId());
                toPledgeMsg.setType(toInvestDetails.getType());
                Bundle bundle = new Bundle();
                bundle.putSerializable("toPledgeMsg", toPledgeMsg);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            //标的介绍
            case R.id.rel_investe_item_introduction:
                // loadUrl comes from the last details reply and is null if none has arrived yet.
                Intent introductionIntent = new Intent(this, IntroductionActivity.class);
                introductionIntent.putExtra("loadUrl", loadUrl);
                startActivity(introductionIntent);
                break;
            //出借记录
            case R.id.rel_investe_deposits_history:
                // Passes the bid id and the same flag used for the details request.
                ToDespositsMsg toDespositsMsg = new ToDespositsMsg();
                toDespositsMsg.setBidId(toInvestDetails.getBidId());
                toDespositsMsg.setFlag(flag);
                Intent depositsIntent = new Intent(this, DepositsHistoryActivity.class);
                Bundle depositsBundle = new Bundle();
                depositsBundle.putSerializable("toDespositsMsg", toDespositsMsg);
                depositsIntent.putExtras(depositsBundle);
                startActivity(depositsIntent);
                break;
            // The confirm view is dismissed before the request, so a second tap on sure cannot
            // reach it.
            case R.id.sure:
                mAlertViewExt.dismiss();
                Invest();
                break;
            // After success it posts a MessageEvent.setMianPadgeId(1) on EventBus, returns to
            // MainActivity clearing the stack above it and closes this screen; after failure it
            // only closes the dialog so the user can retry.
            case R.id.tv_button:
                if(isSuccessed) {
                    //点击返回首页 并触发我的账户的点击事件
                    EventBus.getDefault().post(new MessageEvent.setMianPadgeId(1));
                    Intent mainIntent = new Intent(InvesteDetailsActivity.this, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);

                    alertDialog.dismiss();
                    finish();
                } else {
                    alertDialog.dismiss();
                }
                break;
        }
    }

    /**
     * 处理返回的数据源
     */
    @SuppressWarnings("HandlerLeak")
    private class MyHandler extends Handler {
        /**
         * Handles only message 4, sent after a successful details reply; it reads
         * investDetailsBeen.getResults() without a null check.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // A null answer1 is stored as "0"; the bank account is stored as given.
                    UserUtils.setUserEncryption2(investDetailsBeen.getResults().getAnswer1()==null?"0":investDetailsBeen.getResults().getAnswer1());
                    UserUtils.setBankCard(investDetailsBeen.getResults().getBankAccount());
                    // Server values replace the labels first filled from the intent, so the later
                    // limit calculation uses the fresh balance and remaining amount.
                    tvApr.setText(DoubleRound.turnToString(investDetailsBeen.getResults().getMinApr())); // 年化
                    tvSecondTitle.setText(investDetailsBeen.getResults().getTitle());
                    tvMonth.setText(investDetailsBeen.getResults().getMinPeriod());
                    tvInvesteTotalInvestoMoney.setText(DoubleRound.turnToString(investDetailsBeen.getResults().getLeftInvestAmount()));
                    tvInvesteBeginning.setText(DoubleRound.turnToString(investDetailsBeen.getResults().getMinInvestAmount())); // 起投金额
                    // An empty balance is shown as 0 so the parse below does not fail.
                    tvUserAmount.setText(DoubleRound.turnToString("".equals(investDetailsBeen.getResults().getBalance()) ? "0" :  investDetailsBeen.getResults().getBalance())); //可用余额
                    tvType.setVisibility(View.VISIBLE);
                    tvType.setText(investDetailsBeen.getResults().getRepaymentTypeName());
                    //保存余额
                    UserUtils.setUserBlance(investDetailsBeen.getResults().getBalance());
                    loadUrl = investDetailsBeen.getResults().getProducUrl();
                    // Saved so the recharge, coupon and invest clicks check the current real-name
                    // state.
                    UserUtils.setUserIsReal(investDetailsBeen.getResults().getRealNameFlag()); //保存实名状态
                    // Only type 2 bids show progress, so only they are updated here.
                    if(2==toInvestDetails.getType()) {
                        tvProgressBarPercent.setText(DoubleRound.turnToString(investDetailsBeen.getResults().getLoanSchedule()));
                        progressBar.setProgress(Double.valueOf(investDetailsBeen.getResults().getLoanSchedule()).intValue());
                    }
                    //优惠券隐藏/显示
                    if ("0".equals(investDetailsBeen.getResults().getNewBidFlag())) {
                        //优惠券隐藏
                        llCoupon.setVisibility(View.GONE);
                    } else if ("1".equals(investDetailsBeen.getResults().getNewBidFlag())) {
                        llCoupon.setVisibility(View.VISIBLE);
                    }

                    //根据用户余额、剩余可投金额、新手标上限计算可投金额
                    double useramountD =Double.valueOf(tvUserAmount.getText().toString().trim().equals("")? "0" : tvUserAmount.getText().toString().trim());
                    useramount=(long)useramountD;
                    double remainInvestedAmountD =Double.valueOf(tvInvesteTotalInvestoMoney.getText().toString().trim().equals("")? "0" : tvInvesteTotalInvestoMoney.getText().toString().trim());
                    remainInvestedAmount = (long)remainInvestedAmountD;
                    // For newbie bids the cap is the smallest of balance, newbie limit and
                    // remaining amount. Balance 20000, limit 10000 and remaining 5000 give 5000
                    // with -1; balance 3000 gives 3000 with -2. When the limit equals the
                    // remaining amount the limit wins (-3).
                    if(toInvestDetails.getType()==0){
                        if(useramount>=MaxInvestAmount){
                            if(MaxInvestAmount>remainInvestedAmount){
                                canbeUsedAmount = remainInvestedAmount;
                                amounttype = -1;
                            }else {
                                canbeUsedAmount = MaxInvestAmount;
                                amounttype = -3;
                            }
                        }else if(useramount<MaxInvestAmount){
                            if(useramount>remainInvestedAmount){
                                canbeUsedAmount = remainInvestedAmount;
                                amounttype = -1;
                            }else{
                                canbeUsedAmount = useramount;
                                amounttype = -2;
                            }
                        }
                    }else{
                        // Other bids cap at the smaller of balance and remaining amount; on a tie
                        // the balance wins, giving -2.
                        if(useramount>remainInvestedAmount){
                            canbeUsedAmount = remainInvestedAmount;
                            amounttype = -1;
                        }else{
                            canbeUsedAmount = useramount;
                            amounttype = -2;
                        }
                    }

                    break;
            }
        }
    }
}
