/*
 * Unbinds the user's bank card. The ChangeBankMsg passed in the launching intent under
 * "removebind" is shown with the card number and name masked. The user requests an SMS code, which
 * starts a 60 second countdown on the button, then enters that code and the login password.
 * Confirm posts both with the token and the user's phone. On success the same ChangeBankMsg goes
 * to ChangeBankCardActivity and this screen closes. Every reply is read the same way: "-1" is
 * success, "-999" sends the user back to login, and any other code shows the server's msg.
 */
package dradero.qxc.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.Global;
import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.ChangeBankMsg;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetListener;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveBindingActivity extends BaseHeaderActivity {

    /**
     * Read from the intent before init() uses it, and forwarded unchanged to
     * ChangeBankCardActivity after a successful unbind.
     */
    private ChangeBankMsg changeBankMsg;
    private EditText etVerif;
    private EditText etLoginPw;
    private TextView tvBankCard;
    private TextView tvName;
    private TextView tvRemoveVerify;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_binding);
        setHeaderCenterTextStr("解绑银行卡");
        bindLayout();
        // getChangeBankMsg() must run before init(), which reads changeBankMsg. bindLayout() must
        // also come first so that tvBankCard and tvName are set.
        getChangeBankMsg();
        init();
        bindOnClick();
    }

    private void bindLayout() {
        tvBankCard = (TextView) findViewById(R.id.tv_bankcard);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvRemoveVerify = (TextView) findViewById(R.id.tv_remove_verify);
        etVerif = (EditText) findViewById(R.id.et_verif);
        etLoginPw = (EditText) findViewById(R.id.et_login_pw);
    }

    private void bindOnClick() {
        // tv_sure is looked up only to attach the listener; no field keeps it.
        findViewById(R.id.tv_remove_verify).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    private void getChangeBankMsg() {
        Intent intent = getIntent();
        // The screen must be started with extras that hold a ChangeBankMsg under "removebind"; if
        // the intent has no extras, getExtras() returns null and this call throws.
        changeBankMsg = (ChangeBankMsg) intent.getExtras().getSerializable("removebind");
    }

    private void init() {
        String BankAccount = changeBankMsg.getBankAccount();
        // A card longer than 10 characters keeps its first 6 and last 4, with one star for each
        // character in between: "1234567890123456" becomes "123456******3456". A card of 10
        // characters or fewer is shown in full.
        if (BankAccount.length() > 10) {
            String six = BankAccount.substring(0,6);
            String four = BankAccount.substring(BankAccount.length() - 4);
            // replaceAll takes a regex and "." matches any character, so each middle character
            // turns into one star and the masked text keeps the original length.
            String center = (BankAccount.substring(6,BankAccount.length() - 4)).replaceAll(".","*");
            String bankaccount = six + center + four;
            tvBankCard.setText(bankaccount);
        } else {
            tvBankCard.setText(BankAccount);
        }

        String Name = changeBankMsg.getName();
        // Only the first character of the name stays visible: a three-character name becomes its
        // first character plus "**". The name must be non-empty, because substring(0,1) needs at
        // least one character.
        String first = Name.substring(0,1);
        String another = (Name.substring(1)).replaceAll(".","*");
        String RealName = first + another;
        tvName.setText(RealName);
    }

    /**
     * Trims both inputs and lets isnull() report the first empty one; RemoveBinding runs only when
     * both are filled.
     */
    private void doRemove() {
        String Verif = etVerif.getText().toString().trim();
        String LoginPw = etLoginPw.getText().toString().trim();
        isnull(Verif,LoginPw);
        if (Verif.length() != 0
                && LoginPw.length() != 0) {
            RemoveBinding(Verif,LoginPw);
        }
    }

    /**
     * The checks run in order, so when both fields are empty only the code prompt appears and
     * focus moves to the code field.
     */
    private void isnull(String verif,String loginPw) {
        if (verif.length() == 0) {
            Toast.makeText(getApplication(), "请输入验证码", Toast.LENGTH_SHORT).show();
            etVerif.requestFocus();
        } else if (loginPw.length() == 0) {
            Toast.makeText(getApplication(), "请输入登陆密码", Toast.LENGTH_SHORT).show();
            etLoginPw.requestFocus();
        }
    }

    /**
     * Posts opt 305 with the token, the current user's phone, the SMS code and the password.
     */
    private void RemoveBinding(String smsCode,String pwd) {
        Map<String, String> body = new HashMap<>();
        body.put("opt","305");
        body.put("token", UserUtils.getUserToken());
        body.put("mobile",UserUtils.getCurrentUserTel());
        body.put("smsCode",smsCode);
        body.put("pwd",pwd);
        NetTools netTools = new NetTools();
        netTools.postRequest(this, "https://www.lending-service.example/app/services?", body, new NetPostListener() {

            @Override
            public void onSuccessed(String msg, Gson gson) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(msg);
                    if (jsonObject == null) {
                        Toast.makeText(RemoveBindingActivity.this, "系统升级中，请稍后再试",Toast.LENGTH_SHORT).show();
                    } else {
                        // getString throws JSONException when "error" or "msg" is missing; that
                        // goes to the catch below, which shows the network-error toast.
                        if ("-1".equals(jsonObject.getString("error"))) {
                            Intent intent = new Intent(RemoveBindingActivity.this,ChangeBankCardActivity.class);
                            Bundle bundle = new Bundle();
                            // The same card data goes to ChangeBankCardActivity, and this activity
                            // finishes after starting it, so Back does not return here.
                            bundle.putSerializable("changeBankMsg",changeBankMsg);
                            intent.putExtras(bundle);
                            Toast.makeText(RemoveBindingActivity.this, "解绑成功，请更换银行卡", Toast.LENGTH_LONG).show();
                            startActivity(intent);
                            finish();
                        } else {
                            if ("-999".equals(jsonObject.getString("error"))) {
                                UserUtils.clearUserInfo();
                                Intent intent = new Intent(RemoveBindingActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Toast.makeText(RemoveBindingActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RemoveBindingActivity.this,"网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(RemoveBindingActivity.this,"网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs for 60 s and ticks every 1 s. Each tick shows the whole seconds left (45300 ms shows
     * "45s") and keeps the button disabled; onFinish re-enables it and restores the label. It is
     * started only after a successful SMS request and is cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvRemoveVerify.setText(millisUntilFinished / 1000 + "s");
            tvRemoveVerify.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tvRemoveVerify.setEnabled(true);
            tvRemoveVerify.setText(R.string.getverification);
        }
    };

    private void setVerif() {
        // Disabled before the request so that further taps cannot send another one while it is
        // pending. Every failure path turns the button back on; on success it stays off until the
        // countdown ends.
        tvRemoveVerify.setEnabled(false);
        // Only a query string is passed to getRequest here. It carries the user's phone, flag=2
        // and the device id from Global.EQUIPMENTID.
        String url = "opt=4&mobile="+ UserUtils.getCurrentUserTel() + "&flag=2&mobileIp=" + Global.EQUIPMENTID;
        NetTools netTools = new NetTools();
        netTools.getRequest(this, url, new NetListener() {
            @Override
            public void onSuccessed(String msg, Gson gson) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(msg);
                    if (jsonObject == null) {
                        Toast.makeText(RemoveBindingActivity.this,"系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        // On "-1" the countdown starts and the server's msg is shown. Any other
                        // code re-enables the button straight away so the user can try again.
                        if ("-1".equals(jsonObject.getString("error"))) {
                            countDownTimer.start();
                            Toast.makeText(RemoveBindingActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            tvRemoveVerify.setEnabled(true);
                            Toast.makeText(RemoveBindingActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvRemoveVerify.setEnabled(true);
                    Toast.makeText(RemoveBindingActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                tvRemoveVerify.setEnabled(true);
                Toast.makeText(RemoveBindingActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // tv_sure validates and submits the unbind; tv_remove_verify requests the SMS code.
        switch (v.getId()) {
            case R.id.tv_sure:
                doRemove();
                break;
            case R.id.tv_remove_verify:
                setVerif();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page calls are paired. onResume starts the page record under this name,
        // and onPause ends it with the same name.
        MobclickAgent.onPageStart("RemoveBindingActivity"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RemoveBindingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown, so no later onTick or onFinish touches tvRemoveVerify after
        // the activity is destroyed.
        countDownTimer.cancel();
    }
}
