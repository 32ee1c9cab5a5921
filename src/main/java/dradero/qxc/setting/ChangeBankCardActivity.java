/*
 * Lets a user replace the bound bank card. The holder's name and ID number come masked from a
 * ChangeBankMsg passed in the launching Intent. The user enters a new card number and reserved
 * phone, requests an SMS code, then submits card, phone and code. Clicks on the search, code and
 * confirm views are dispatched from onNoDoubleClick. A 60-second CountDownTimer held by the
 * activity drives the code button's label and enabled state between the code request and
 * onDestroy.
 */
package dradero.qxc.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.ChangeBankMsg;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.CheckTellNum;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//更换银行卡
public class ChangeBankCardActivity extends BaseHeaderActivity {

    private TextView tvSearchBank, tvBankUserName, tvBankIdCard, tvRemoveVerify;//查询银行可支持的银行列表，更换银行卡用户姓名，更换银行卡用户身份证号，倒计时验证码
    private EditText etBankCard, etBankReservetel, etVerif;//银行卡卡号，银行卡预留电话，验证码
    private ChangeBankMsg changeBankMsg;//传递过来的银行卡对象
    /**
     * A new dialog replaces this reference on every tap of the search view, so only the latest one
     * is held.
     */
    private AlertDialog bankAlertDialog;//银行卡列表AlertDialog

    //定时器
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42500 ms left shows "42s". Disabling on each 1000 ms
            // tick keeps the button off for the whole 60000 ms count.
            tvRemoveVerify.setText((millisUntilFinished / 1000) + "s");
            tvRemoveVerify.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the tappable state and the original label once the count ends.
            tvRemoveVerify.setEnabled(true);
            tvRemoveVerify.setText(R.string.getverification);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bank_card);
        setHeaderCenterTextStr("更换银行卡");
        bindLayout();//获取对象引用
        bindOnClick();//控件监听
        getChangeBankMsg();//获取传值
        // Order matters here: init writes into views from bindLayout and reads changeBankMsg from
        // getChangeBankMsg, so both must run first.
        init();
    }

    //    获取对象引用
    private void bindLayout() {
        tvSearchBank = (TextView) findViewById(R.id.tv_search_bank);//查询银行支持列表
        tvBankUserName = (TextView) findViewById(R.id.tv_bank_user_name);//更换银行卡用户姓名
        tvBankIdCard = (TextView) findViewById(R.id.tv_bank_id_card);//更换银行卡用户身份证号
        tvRemoveVerify = (TextView) findViewById(R.id.tv_remove_verify);//倒计时

        etBankCard = (EditText) findViewById(R.id.et_bank_card);//银行卡卡号
        etBankReservetel = (EditText) findViewById(R.id.et_bank_reservetel);//银行卡预留电话
        etVerif = (EditText) findViewById(R.id.et_verif);//验证码
    }

    //    控件监听
    private void bindOnClick() {
        findViewById(R.id.tv_remove_verify).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        tvSearchBank.setOnClickListener(this);
    }

    //    获取传值
    private void getChangeBankMsg() {
        Intent intent = getIntent();
        // The launching Intent must carry extras holding a ChangeBankMsg under "changeBankMsg";
        // init and setVerif use the result without checking it.
        changeBankMsg = (ChangeBankMsg) intent.getExtras().getSerializable("changeBankMsg");
    }

    /**
     * 初始化
     * 1、用户姓名-星号包裹
     * 2、身份证号-星号包裹
     */
    private void init() {
        //获取身份证号
        String Card = changeBankMsg.getIdCard();
        // Only an 18-character ID is masked. The first 6 and last 4 characters stay and the 8
        // between become stars, e.g. 123456 + eight characters + 7890 shows 123456********7890.
        // Any other length shows an error text instead.
        if(Card.length()!=18){
            tvBankIdCard.setText("身份证错误");
        }else {
            //星号替换身份证前6位到后4位之间的位置
            String six = Card.substring(0,6);
            String four = Card.substring(Card.length()-4);
            // The regex "." matches any single character, so each middle character becomes one
            // star and the length stays 18.
            String center = Card.substring(6,Card.length()-4).replaceAll(".","*");
            String IdNum = six+center+four;
            tvBankIdCard.setText(IdNum);
        }

        //获取姓名
        String Name=changeBankMsg.getName();
        //姓名-第1个不变，其他的都是用*替换
      String first = Name.substring(0,1);
      // The first character is kept and each later one is starred, so a three-character name shows
      // its first character plus "**". An empty name would make substring(0,1) throw.
      String another = Name.substring(1).replaceAll(".","*");
      String RealName = first + another;
        tvBankUserName.setText(RealName);


    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // Handles the three views given this listener in bindOnClick.
        switch (v.getId()) {
            case R.id.tv_sure://确定按钮
                dochange();
                break;
            case R.id.tv_search_bank://查询银行可支持的银行列表
                showBank();
                break;
            case R.id.tv_remove_verify://获取短信验证码
                sendVeri();
                break;
            default:
                break;
        }

    }

    private void showBank() {
        // Each tap builds a fresh dialog and widens its window to the full display width. The
        // content is set to dialog_show_bank after show(), so the layout replaces the dialog's
        // default body.
        bankAlertDialog = new AlertDialog.Builder(this).create();
        bankAlertDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = bankAlertDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        bankAlertDialog.getWindow().setAttributes(lp);
        bankAlertDialog.getWindow().setContentView(R.layout.dialog_show_bank);
    }

//  更换银行卡确定按钮
    private void dochange() {

        String bankAccount = etBankCard.getText().toString().trim();
        String mobileNo = etBankReservetel.getText().toString().trim();
        String Verif = etVerif.getText().toString().trim();
        // isnull prompts for the first empty value of card and phone before the code is checked,
        // so an empty card and an empty code give two toasts in turn. The request goes out only
        // when all three are filled and the phone passes CheckTellNum.
        isnull(bankAccount, mobileNo);
        if (Verif.length() == 0) {
            Toast.makeText(getApplication(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
            etVerif.requestFocus();
        } else if (bankAccount.length() != 0 && mobileNo.length() != 0 && Verif.length() != 0) {
            if (CheckTellNum.isValidPhoneNumber(mobileNo)) {
                // This calls the method below, not the bean class of the same name.
                ChangeBankMsg(bankAccount, mobileNo, Verif);
            } else {
                Toast.makeText(this, "请填写正确手机号", Toast.LENGTH_SHORT).show();
            }
        }


    }

    //    获取短信验证码
    private void sendVeri() {

        String bankAccount = etBankCard.getText().toString().trim();
        String mobileNo = etBankReservetel.getText().toString().trim();
        isnull(bankAccount, mobileNo);
        // Requesting a code needs only the card and phone; the verification field is not read
        // here.
        if (bankAccount.length() != 0 && mobileNo.length() != 0) {
            if (CheckTellNum.isValidPhoneNumber(mobileNo)) {
                setVerif(bankAccount, mobileNo);
            } else {
                Toast.makeText(this, "请填写正确手机号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //    判断是否为空输入框
    private void isnull(String bankAccount, String mobileNo) {
        if (bankAccount.length() == 0) {
            Toast.makeText(getApplication(), "请输入银行卡号", Toast.LENGTH_SHORT).show();
            etBankCard.requestFocus();
        } else if (mobileNo.length() == 0) {
            Toast.makeText(getApplication(), "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
            etBankReservetel.requestFocus();
        }
    }

    /**
     * Posts opt 296 with the token, the new card number, the phone as bankMobile and the SMS code.
     * The reply is handled as in the password change: "-1" closes the screen, "-999" clears user
     * info and opens LoginActivity, other values show the server's msg, and parse errors show the
     * network message.
     */
    private void ChangeBankMsg(final String bankAccount, final String mobileNo, final String msgCode) {
        Map<String, String> map = new HashMap<>();
        map.put("opt", "296");
        map.put("token", UserUtils.getUserToken());
        map.put("bankAccount", bankAccount);
        map.put("bankMobile", mobileNo);
        map.put("msgCode", msgCode);

        NetTools netTools = new NetTools();
        netTools.postRequest(this, "https://www.service.example/app/services?", map, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null) {
                        Toast.makeText(ChangeBankCardActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("-1".equals(jsonObject.getString("error"))) {
                            Toast.makeText(getApplication(), "更换成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("-999".equals(jsonObject.getString("error"))) {
                            UserUtils.clearUserInfo();
                            Intent intent = new Intent(ChangeBankCardActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ChangeBankCardActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChangeBankCardActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(ChangeBankCardActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //    获取短信验证码
    private void setVerif(String bankAccount, String mobileNo) {
        // The button is disabled before sending so repeated taps cannot request another code while
        // one is pending. It is re-enabled on a network failure, an unreadable reply or a non-"-1"
        // reply, and stays off through the countdown after success.
        tvRemoveVerify.setEnabled(false);
        // Unlike the change request, the phone goes as mobileNo, and the holder's unmasked name
        // and ID from changeBankMsg are added.
        Map<String, String> map = new HashMap<>();
        map.put("opt", "299");
        map.put("token", UserUtils.getUserToken());
        map.put("name", changeBankMsg.getName());
        map.put("idCardNo", changeBankMsg.getIdCard());
        map.put("bankAccount", bankAccount);
        map.put("mobileNo", mobileNo);

        NetTools netTools = new NetTools();
        netTools.postRequest(this, "https://www.service.example/app/services?", map, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null) {
                        Toast.makeText(ChangeBankCardActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("-1".equals(jsonObject.getString("error"))) {
                            // The timer's onFinish is what re-enables the button, 60 s after a
                            // successful send.
                            countDownTimer.start();
                            // The server's msg is shown whether or not the code was sent.
                            Toast.makeText(ChangeBankCardActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            tvRemoveVerify.setEnabled(true);
                            Toast.makeText(ChangeBankCardActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvRemoveVerify.setEnabled(true);
                    Toast.makeText(ChangeBankCardActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                tvRemoveVerify.setEnabled(true);
                Toast.makeText(ChangeBankCardActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });

    }


    public void onResume() {
        super.onResume();
        // Page start and end use the same name, so the analytics library can pair them into one
        // page visit.
        MobclickAgent.onPageStart("ChangeBankCardActivity");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangeBankCardActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so no timer callback writes to the code button after the
        // activity is destroyed.
        countDownTimer.cancel();
    }
}
