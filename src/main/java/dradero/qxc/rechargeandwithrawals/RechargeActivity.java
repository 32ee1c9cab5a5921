/*
 * Runs the account top-up screen. It reads a ToRecharge extra that describes the bound bank card
 * and its limits, then shows the masked card number, the balance and the limits, and keeps the
 * amount field in a valid money format. A tap on the code button posts opt 307, which returns a
 * validateSeq and starts a 60-second countdown. A tap on confirm posts opt 300 with the amount,
 * the code and that validateSeq. The result shows in a success or failure dialog, and the
 * isCanRecharge flag stops a second submission while one is still pending.
 */
package dradero.qxc.rechargeandwithrawals;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.ToRecharge;
import dradero.qxc.encryption.des3;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.FormatUtils;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseHeaderActivity {
    /**
     * Intent extra read in gettoRecharge. It supplies the limits, bank name, logo index, minimum
     * amount and Source.
     */
    private ToRecharge toRecharge;
    private ImageView ivBankLogo;
    private TextView tvBankName;
    private TextView tvBankCard;
    private TextView tvTip;
    private TextView tvSendMsg;
    private TextView tvSure;
    private TextView tvTotal;

    //充值的金额和验证码
    private EditText etVerif;
    private EditText edtRecharge;
    /**
     * Card number decoded with des3. If decoding throws, this holds the stored value unchanged.
     */
    private String BankAccount;

    /**
     * This and everyday are set only when a bank card is stored. The tip text compares them with
     * "无限制" to decide whether to add the "元" unit.
     */
    private String once;
    private String everyday;
    /**
     * Read by showDialog to choose the label of the success button.
     */
    private String Source;
    /**
     * Set before each showDialog call. The dialog and the tv_button handler both read it to decide
     * between success and retry behaviour.
     */
    private boolean isSuccessed = false;
    private TextView tvPrompt;
    private LinearLayout llBankmsg;
    /**
     * False while a recharge request is in flight. Each outcome of that request sets it back to
     * true.
     */
    private boolean isCanRecharge = true;
    /**
     * Holds the most recent dialog built by showDialog, so the tv_button case can dismiss it.
     */
    private AlertDialog alertDialog;
    private Toast toast = null;
    private Long minRecharge;//最小的充值金额
    /**
     * Filled from a successful opt 307 reply and sent back with the recharge. It stays empty until
     * a code has been requested.
     */
    private String validateSeq = "";//验证码的请求序列

    /**
     * Reuses one Toast so that a new message replaces the text on screen instead of queueing
     * behind the previous one.
     */
    private void showTextToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }


    /**
     * Bank logos indexed by toRecharge.getImgNo(), so their order decides which logo each number
     * selects.
     */
    private int bank[] = {
            R.mipmap.bjbank,
            R.mipmap.jiaotongyinhan,
            R.mipmap.guangfa,
            R.mipmap.icbc,
            R.mipmap.abc,
            R.mipmap.china,
            R.mipmap.pingan,
            R.mipmap.youzheng,
            R.mipmap.xingye,
            R.mipmap.jiansheyinhang,
            R.mipmap.guangda,
            R.mipmap.zhongxin,
            R.mipmap.hengfeng,
            R.mipmap.minsheng

    };


    /**
     * Counts down 60 s in 1 s ticks, with the label showing whole seconds left. For example, at
     * 42500 ms remaining, 42500/1000 gives "42s". It is started only after a code request
     * succeeds.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            tvSendMsg.setText((millisUntilFinished / 1000) + "s");
            tvSendMsg.setEnabled(false);
        }

        public void onFinish() {
            tvSendMsg.setEnabled(true);
            tvSendMsg.setText(R.string.getverification);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. Views must exist before bindLayout, bindLayout must run before
        // gettoRecharge writes into the views, and gettoRecharge must fill once and everyday
        // before the tip is built.
        setContentView(R.layout.activity_recharge);
        setHeaderCenterTextStr("充值");
        setHeaderBgColor(getResources().getColor(R.color.status_color));
        bindLayout();
        setedit();
        gettoRecharge();
        //金额设置。
        tvTotal.setText(reSizeText(UserUtils.getUserBlance()), TextView.BufferType.SPANNABLE);
        tvPrompt.setText(Html.fromHtml("1、合作银行对用户的充值收取一定手续费，目前此费用由示例平台为用户垫付；<br><font color=\"#ff0000\">用户充值暂不收取手续费。</font><br>2、用户充值所用的银行卡需开通网上支付功能；<br>3、各大银行对充值存在单笔交易数额及单日累计交易数额的限制，如果您在充值过程中遇到支付限额的问题，请向发卡银行进行咨询；<br>4、由于银行协议限制，建设银行、邮政储蓄银行的用户，若未开通快捷支付协议的，需持本人银行卡到开卡行线下开通快捷支付协议；<br>5、根据国家相关规定，充值仅限使用借记卡，不支持信用卡和存折，严禁信用卡套现、转账、洗钱等行为。"));

        // Adds "元" only to a limit that is not "无限制". For example, once "5000" with everyday "无限制"
        // gives "5000元" and "无限制".
        if ("无限制".equals(once) && !"无限制".equals(everyday)) {
            tvTip.setText(Html.fromHtml("单笔充值限额：" + once + "；<br>单日充值限额：" + everyday + "元；<br>大额充值请使用电脑登录示例平台官网操作"));
        } else if ("无限制".equals(everyday) && !"无限制".equals(once)) {
            tvTip.setText(Html.fromHtml("单笔充值限额：" + once + "元；<br>单日充值限额：" + everyday + "；<br>大额充值请使用电脑登录示例平台官网操作"));
        } else if ("无限制".equals(once) && "无限制".equals(everyday)) {
            tvTip.setText(Html.fromHtml("单笔充值限额：" + once + "；<br>单日充值限额：" + everyday + "；<br>大额充值请使用电脑登录示例平台官网操作"));
        } else {
            tvTip.setText(Html.fromHtml("单笔充值限额：" + once + "元；<br>单日充值限额：" + everyday + "元；<br>大额充值请使用电脑登录示例平台官网操作"));
        }

    }

    private void gettoRecharge() {
        Intent intent = getIntent();
        // The caller must supply a serializable "toRecharge" extra.
        toRecharge = (ToRecharge) intent.getExtras().getSerializable("toRecharge");
        // The card panel, limits, bank name and logo are filled only when a card is stored.
        // Otherwise the panel is hidden.
        if (!"".equals(UserUtils.getBankCard())) {
            llBankmsg.setVisibility(View.VISIBLE);
            once = toRecharge.getRechargeSingleStr();
            everyday = toRecharge.getRechargeSingleDayStr();
            tvBankName.setText(toRecharge.getBankNameStr());
            try {
                // Decodes with the key from UserUtils.getEncryption2(). Any exception falls back
                // to showing the raw stored value.
                BankAccount = des3.decode(UserUtils.getBankCard(), UserUtils.getEncryption2());
                setBankAccount(BankAccount);
            } catch (Exception e) {
                e.printStackTrace();
                BankAccount = UserUtils.getBankCard();
                setBankAccount(BankAccount);
            }
            ivBankLogo.setImageResource(bank[Integer.valueOf(toRecharge.getImgNo())]);
        } else {
            llBankmsg.setVisibility(View.GONE);
        }

        // A null or empty lowest amount becomes 0, so no minimum applies. Long.valueOf needs an
        // integer string.
        if (toRecharge.getRechargeLowest() != null && !"".equals(toRecharge.getRechargeLowest())) {
            minRecharge = Long.valueOf(toRecharge.getRechargeLowest());
        } else {
            minRecharge = 0L;
        }
        Source = toRecharge.getSource();
    }

    /**
     * Masks the card for display. A length over 10 keeps the first 6 and last 4 characters, and
     * the regex "." turns every middle character into '*'. For example, "6222021234567890" becomes
     * "622202******7890". Lengths 1–10 are shown as they are, and an empty string shows "未绑定".
     */
    private void setBankAccount(String BankAccount) {
        if (BankAccount.length() != 0) {
            if (BankAccount.length() > 10) {
                String six = BankAccount.substring(0, 6);
                String four = BankAccount.substring(BankAccount.length() - 4);
                String center = BankAccount.substring(6, BankAccount.length() - 4).replaceAll(".", "*");
                String bankaccount = six + center + four;
                tvBankCard.setText(bankaccount);
            } else {
                tvBankCard.setText(BankAccount);
            }
        } else {
            tvBankCard.setText("未绑定");
        }
    }

    private void bindLayout() {
        llBankmsg = (LinearLayout) findViewById(R.id.ll_bankmsg);
        ivBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);
        tvBankCard = (TextView) findViewById(R.id.tv_bank_card);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvSendMsg = (TextView) findViewById(R.id.tv_sendmsg);
        // The activity itself listens for clicks, and tv_sendmsg and tv_sure are dispatched in
        // onNoDoubleClick.
        tvSendMsg.setOnClickListener(this);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        etVerif = (EditText) findViewById(R.id.et_verif);
        edtRecharge = (EditText) findViewById(R.id.edt_recharge);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);

        tvSure.setOnClickListener(this);
    }

    /**
     * Formats a balance for display. An empty string counts as "0", amounts of 1 or more go
     * through FormatUtils.amountFormat, exactly 0 becomes "0.00", and values between 0 and 1 are
     * kept as given. When the text is longer than 3 characters, the last three get the small style
     * and the rest the big one. For example, "0.00" gives "0" big and ".00" small.
     */
    public SpannableString reSizeText(String text1) {
        String text = "";
        if (text1.equals("")) {
            text = "0";
        } else {
            text = text1;
        }
        if (Double.valueOf(text) >= 1) {
            text = FormatUtils.amountFormat(Double.valueOf(text));
        } else if (Double.valueOf(text) == 0) {
            text = "0.00";
        }

        SpannableString styledText = new SpannableString(text);
        if (styledText.length() > 3) {
            styledText.setSpan(new TextAppearanceSpan(this, R.style.recarch_money_big), 0, styledText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(this, R.style.recarch_money_small), styledText.length() - 3, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styledText;
    }

    /**
     * 弹出框
     */
    private void showDialog() {
        // The dialog is shown before its window gets the custom layout, because AlertDialog
        // installs its own content when it is shown.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        //设置其他的属性
        alertDialog.getWindow().setDimAmount((float) 0.3);
        window.setContentView(R.layout.popup_sucessed_or_failed_ayout);
        RelativeLayout rlPop = (RelativeLayout) window.findViewById(R.id.rl_pic);
        TextView tvPop = (TextView) window.findViewById(R.id.tv_button);
        // Clicks on this button arrive in the tv_button case of onNoDoubleClick.
        tvPop.setOnClickListener(this);
        if (isSuccessed) {
            // For a Source other than "invest" or "my", the label keeps the layout's own text.
            if ("invest".equals(Source)) {
                tvPop.setText("返回投资");
            } else if ("my".equals(Source)) {
                tvPop.setText("我的账户");
            }
            rlPop.setBackgroundResource(R.mipmap.popup_recharge_success);
        } else {
            tvPop.setText("返回重试");
            rlPop.setBackgroundResource(R.mipmap.popup_recharge_fail);
        }
    }

    /**
     * 限制该editext的文本显示格式。
     */
    private void setedit() {
        // Each setText made inside this watcher fires the watcher again. Every rewrite produces
        // text that passes these checks, so the edits settle after one extra pass.
        edtRecharge.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //删除多余小数位数
                if (s.toString().contains(".")) {
                    // For example, "12.345" has the dot at index 2 and length 6, so 6-1-2=3 is
                    // more than 2. The text is cut at index 5, giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        edtRecharge.setText(s);
                        edtRecharge.setSelection(s.length());
                    }
                }
                //如果首位输入的是"."则默认在前面加入0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edtRecharge.setText(s);
                    edtRecharge.setSelection(2);
                }
                //如果首位是0
                if (s.toString().startsWith("0") &&
                        s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {  //第二位不为"."时删除首位的0
                        edtRecharge.setText(s.subSequence(1, s.length()));
                        edtRecharge.setSelection(1);
                        return;
                    }
                }
            }

            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int len = s.toString().length();
                // The same fix-ups run again on the final Editable. A lone "." becomes "0.", and
                // "00" to "09" become their second digit.
                if (len == 1 && text.equals(".")) {   //如果首位输入的是"."自动转为0.
                    s.clear();
                    edtRecharge.setText("0.");
                    edtRecharge.setSelection(edtRecharge.getText().length());
                }
                if (len == 2) {    //首位为0时去掉该0
                    if (text.equals("00")) {
                        s.clear();
                        edtRecharge.setText("0");
                    }
                    if (text.equals("01")) {
                        s.clear();
                        edtRecharge.setText("1");
                    }
                    if (text.equals("02")) {
                        s.clear();
                        edtRecharge.setText("2");
                    }
                    if (text.equals("03")) {
                        s.clear();
                        edtRecharge.setText("3");
                    }
                    if (text.equals("04")) {
                        s.clear();
                        edtRecharge.setText("4");
                    }
                    if (text.equals("05")) {
                        s.clear();
                        edtRecharge.setText("5");
                    }
                    if (text.equals("06")) {
                        s.clear();
                        edtRecharge.setText("6");
                    }
                    if (text.equals("07")) {
                        s.clear();
                        edtRecharge.setText("7");
                    }
                    if (text.equals("08")) {
                        s.clear();
                        edtRecharge.setText("8");
                    }
                    if (text.equals("09")) {
                        s.clear();
                        edtRecharge.setText("9");
                    }
                    edtRecharge.setSelection(edtRecharge.getText().length());
                }
                //判断大小
                String BidMoney = "";
                // An empty field counts as 0 so the size check can still parse it.
                if (s.toString().equals("")) {
                    BidMoney = "0";
                } else {
                    BidMoney = s.toString();
                }
                float amount = Float.valueOf(BidMoney).floatValue();
                // An amount over the cap is replaced with String.valueOf(50000.00), which is
                // "50000.0", and a toast is shown. For example, typing "60000" leaves "50000.0".
                if (amount > 50000.00) {
                    edtRecharge.setText(String.valueOf(50000.00));
                    showTextToast("充值金额不得大于50000.00元");
                    edtRecharge.setSelection(edtRecharge.getText().length());
                }
            }
        });
    }

    /**
     * 充值
     */
    private void recharge(String money, String code, String validateSeq) {
        // Marks a recharge as in progress, and a tap while one is in progress sends nothing.
        // Success, the -999 result, other errors, an unreadable reply and network failure all
        // clear it again.
        if (!isCanRecharge) {
            return;
        }
        isCanRecharge = false;
        // The recharge post sends opt 300, the user token, the amount, the SMS code as codeSmg and
        // the sequence from the code request.
        Map<String, String> body = new HashMap<String, String>();
        body.put("opt", "300");
        body.put("token", UserUtils.getUserToken());
        body.put("money", money);
        body.put("codeSmg", code);
        body.put("validateSeq", validateSeq);
        NetTools netTools = new NetTools();
        netTools.postRequest(RechargeActivity.this, "https://www.platform.example/app/services?", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null) {
                        showTextToast("系统升级中，请稍后再试");
                    } else {
                        // An error value of "-1" means success. The analytics event records the
                        // amount truncated to an int, so "123.45" counts as 123. The new
                        // totalBalance is stored and shown as plain text without reSizeText
                        // styling.
                        if ("-1".equals(jsonObject.getString("error"))) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("money", money);
                            map.put("ASD", UserUtils.getCurrentUserTel());
                            MobclickAgent.onEventValue(RechargeActivity.this, "recharge", map, Double.valueOf(money).intValue());
                            edtRecharge.setText("");
                            UserUtils.setUserBlance(jsonObject.getString("totalBalance"));
                            tvTotal.setText(UserUtils.getUserBlance());
                            isSuccessed = true;
                            showDialog();
                            isCanRecharge = true;
                        } else if ("-999".equals(jsonObject.getString("error"))) {
                            isCanRecharge = true;
                            UserUtils.clearUserInfo();
                            Intent intent = new Intent(RechargeActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            // Any other error code shows the failure dialog and the server's msg.
                            isCanRecharge = true;
                            isSuccessed = false;
                            showDialog();
                            showTextToast(jsonObject.getString("msg"));
                        }

                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks the error, msg or totalBalance keys, is
                    // treated as a failed recharge.
                    e.printStackTrace();
                    showTextToast("网络加载错误");
                    isCanRecharge = true;
                    isSuccessed = false;
                    showDialog();
                }

            }

            @Override
            public void onFailed(VolleyError error) {
                showTextToast("网络加载错误");
                isCanRecharge = true;
                isSuccessed = false;
                showDialog();
            }
        });
    }

    /**
     * 发验证码
     */
    private void sendmsg(String money) {
        // The button is disabled before the request so it cannot be sent twice. It is re-enabled
        // on an error reply, an unreadable reply or a network failure. On success it stays off
        // until the countdown ends.
        tvSendMsg.setEnabled(false);
        // The code request sends opt 307, the token and the amount.
        Map<String, String> body = new HashMap<String, String>();
        body.put("opt", "307");
        body.put("token", UserUtils.getUserToken());
        body.put("money", money);
        NetTools netTools = new NetTools();
        netTools.postRequest(RechargeActivity.this, "https://www.platform.example/app/services?", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null) {
                        showTextToast("系统升级中，请稍后再试");
                    } else {
                        if ("-1".equals(jsonObject.getString("error"))) {
                            // The returned validateSeq is kept for the later recharge. The
                            // countdown then keeps the button disabled until it ends.
                            validateSeq = jsonObject.getString("validateSeq");
                            countDownTimer.start();
                            showTextToast(jsonObject.getString("msg"));
                        } else {
                            // On a server error the button is re-enabled at once so the user can
                            // retry.
                            tvSendMsg.setEnabled(true);
                            showTextToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvSendMsg.setEnabled(true);
                    showTextToast("网络连接异常");
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                tvSendMsg.setEnabled(true);
                showTextToast("网络连接异常");
            }
        });
    }

    /**
     * 验证金额和验证码
     */
    private void isnull(String money, String Code) {
        // Only shows a toast and moves focus to the first field at fault, checking the amount
        // before the code. It does not stop the request; dorecharge repeats the same checks.
        if (money.length() == 0) {
            Toast.makeText(getApplication(), "请输入金额", Toast.LENGTH_SHORT).show();
            edtRecharge.requestFocus();
        } else if (0 == (Double.valueOf(money))) {
            Toast.makeText(getApplication(), "请输入大于0的金额", Toast.LENGTH_SHORT).show();
            edtRecharge.requestFocus();
        } else if (Code.length() == 0) {
            Toast.makeText(getApplication(), "请输入验证码", Toast.LENGTH_SHORT).show();
            etVerif.requestFocus();
        }
    }

    private void dorecharge() {
        String money = edtRecharge.getEditableText().toString().trim();//金额
        String code = etVerif.getEditableText().toString().trim();//验证码
        isnull(money, code);
        // Recharges only when the amount is non-empty and non-zero and the code is non-empty. For
        // example, "0.00" parses to 0, so the toast appears and nothing is sent.
        if (money.length() != 0 && 0 != (Double.valueOf(money)) && code.length() != 0) {
            recharge(money, code, validateSeq);
        }
    }

    private void dosendVeri() {
        String money = edtRecharge.getEditableText().toString().trim();
        // An empty amount or one that parses to 0 only shows a toast. Any other amount requests a
        // code.
        if (money.length() == 0) {
            Toast.makeText(getApplication(), "请填写充值金额", Toast.LENGTH_SHORT).show();
            edtRecharge.requestFocus();
        } else if (money.length() != 0) {
            if (0 == (Double.valueOf(money))) {
                Toast.makeText(getApplication(), "充值金额不能为0", Toast.LENGTH_SHORT).show();
                edtRecharge.requestFocus();
            } else {
                sendmsg(money);
            }
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // Both buttons require a stored card and an amount at or above minRecharge before going
        // further.
        switch (v.getId()) {
            case R.id.rlHeaderLeft:
                finish();
                break;
            case R.id.tv_sendmsg:
                // An empty field parses as 0. For example, with minRecharge 100 and "50" entered,
                // the toast reads "充值金额不得小于100元". With minRecharge 0, an empty field passes here
                // and is caught by dosendVeri.
                Double money = Double.valueOf("".equals(edtRecharge.getEditableText().toString().trim()) ? "0" : edtRecharge.getEditableText().toString().trim());
                if (!"".equals(UserUtils.getBankCard())) {
                    if (money < minRecharge) {
                        showTextToast("充值金额不得小于" + minRecharge + "元");
                    } else {
                        dosendVeri();
                    }
                } else {
                    showTextToast("请先绑定银行卡");
                }
                break;
            case R.id.tv_sure:
                Double money2 = Double.valueOf("".equals(edtRecharge.getEditableText().toString().trim()) ? "0" : edtRecharge.getEditableText().toString().trim());
                if (!"".equals(UserUtils.getBankCard())) {
                    if (money2 < minRecharge) {
                        showTextToast("充值金额不得小于" + minRecharge + "元");
                    } else {
                        dorecharge();
                    }
                } else {
                    showTextToast("请先绑定银行卡");
                }
                break;
            case R.id.tv_button:
                // After a success the dialog button closes the screen. After a failure it only
                // dismisses the dialog so the user can try again.
                if (isSuccessed) {
                    alertDialog.dismiss();
                    finish();
                } else {
                    alertDialog.dismiss();
                }

                break;
        }
    }

    /**
     * 使用umeng
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause, so the two calls stay paired.
        MobclickAgent.onPageStart("RechargeActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RechargeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so that onTick and onFinish do not touch views after the activity
        // is destroyed.
        countDownTimer.cancel();
    }
}
