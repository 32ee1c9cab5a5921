/*
 * Runs a two-step password reset. In step one (type 0) the user enters a phone number, requests an
 * SMS code with a GET request (opt=4) and submits the number and code with a POST (opt=5). When
 * that succeeds, the number is kept in sureMobile and setSure swaps in the step-two layout (type
 * 1). There the new password is entered twice and sent with the stored number (opt=6), and the
 * screen finishes. Every response counts as a success only when its error field equals "-1";
 * otherwise its msg is shown in a toast.
 */
package dradero.qxc.login;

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
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetListener;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.CheckPassword;
import dradero.qxc.utils.CheckTellNum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for its buttons, and the actual handling lives in the
 * onNoDoubleClick override below.
 */
public class FindPwActivity extends BaseHeaderActivity implements View.OnClickListener {

    private EditText edtFindPwTelnum;
    private EditText edtFindPwVerificationCode;
    private TextView tvNext;
    private TextView tvFindPwVerification;
    private EditText edtNewPw;
    private EditText edtSureNewPw;
    private TextView tvSure;
    /**
     * Equals 0 while the phone/code layout is shown and 1 while the new-password layout is shown;
     * the header back view reads it to choose between leaving and going back a step.
     */
    private int type = 0;
    /**
     * Set only in donext's success branch, just before setSure, and later sent as mobile by
     * dosure, so step two always posts the number the server accepted in step one.
     */
    private String sureMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen always opens on step one.
        setNext();
    }

    /** 下一步 */
    public void setNext() {
        type = 0;
        setContentView(R.layout.activity_find_pw);
        setHeaderCenterTextRes(R.string.findloginpw);// 找回登录密码
        edtFindPwTelnum = (EditText) findViewById(R.id.edt_findpwtelnum);
        edtFindPwVerificationCode = (EditText) findViewById(R.id.edt_findpwverificationcode);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvFindPwVerification = (TextView) findViewById(R.id.tv_findpwverification);
        tvNext.setOnClickListener(this);
        tvFindPwVerification.setOnClickListener(this);
    }

    /** 确定 */
    public void setSure() {
        type = 1;
        setContentView(R.layout.activity_find_pw_sure);
        setHeaderCenterTextRes(R.string.findloginpw);// 找回登录密码
        edtNewPw = (EditText) findViewById(R.id.edt_newpw);
        edtSureNewPw = (EditText) findViewById(R.id.edt_surenewpw);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
    }

    /** 发送验证码 */
    private void sendVeri() {
        // Only a non-empty number that passes CheckTellNum reaches setVerif; an empty number shows
        // a toast and moves focus to the phone field.
        String telnum = edtFindPwTelnum.getText().toString().trim();
        if (telnum.length() == 0) {
            Toast.makeText(getApplication(), R.string.telnum_empty, Toast.LENGTH_SHORT).show();// 手机号不能为空
            edtFindPwTelnum.requestFocus();
        } else if (telnum.length() != 0) {
            // 验证手机号
            if (!CheckTellNum.isValidPhoneNumber(telnum)) {
                Toast.makeText(this, "请填写正确手机号", Toast.LENGTH_SHORT).show();
            } else {
                setVerif(telnum);//发送验证码
            }
        }
    }

    private void next() {
        String telnum = edtFindPwTelnum.getText().toString().trim();
        String verificationcode = edtFindPwVerificationCode.getText().toString().trim();
        // isnull only shows a toast and moves focus without returning a result, so the length
        // checks on the next line repeat the gate; for example, an empty code shows "verification
        // code empty" and nothing is sent.
        isnull(telnum, verificationcode);
        if (telnum.length() != 0 && verificationcode.length() != 0) {
            // 验证手机号
            if (!CheckTellNum.isValidPhoneNumber(telnum)) {
                Toast.makeText(this, "请填写正确手机号", Toast.LENGTH_SHORT).show();
            } else {
                donext(telnum, verificationcode);
            }
        }
    }

    private void sure() {
        String pw = edtNewPw.getText().toString().trim();
        String surepw = edtSureNewPw.getText().toString().trim();
        // As in next, isSureNull only reports the empty field, and the condition below decides
        // whether to continue.
        isSureNull(pw, surepw);
        if (pw.length() != 0 && surepw.length() != 0) {
            // The format check runs before the equality check, so two different inputs get the
            // format message when either one fails CheckPassword, and get the mismatch message
            // only when both pass.
            if (CheckPassword.isValidPassword(pw) && CheckPassword.isValidPassword(surepw)) {
                // 两次输入密码一致
                if (pw.equals(surepw)) {
                    dosure(pw, surepw);
                } else {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请填写6-16位字母、数字组合", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 判断是否为空
    private void isnull(String telnum, String verificationcode) {
        // 手机号是否为空
        if (telnum.length() == 0) {
            Toast.makeText(getApplication(), R.string.telnum_empty, Toast.LENGTH_SHORT).show();// 手机号不能为空
            edtFindPwTelnum.requestFocus();
        } else if (verificationcode.length() == 0) {
            Toast.makeText(getApplication(), R.string.verificationcode_empty, Toast.LENGTH_SHORT).show();// 验证码不能为空
            edtFindPwVerificationCode.requestFocus();
        }
    }

    // 判断是否为空
    private void isSureNull(String pw, String surepw) {
        if (pw.length() == 0) {
            Toast.makeText(getApplication(), R.string.newpw, Toast.LENGTH_SHORT).show();// 请输入新密码
            edtNewPw.requestFocus();
        } else if (surepw.length() == 0) {
            Toast.makeText(getApplication(), R.string.surenewpw, Toast.LENGTH_SHORT).show();// 请再次确定新密码
            edtSureNewPw.requestFocus();
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        // The base-class handler is called only for the three action buttons; the header back case
        // skips it.
        switch (v.getId()) {
            case R.id.tv_sure:// 确定
                super.onNoDoubleClick(v);
                sure();
                break;

            case R.id.tv_findpwverification:// 发送验证码
                super.onNoDoubleClick(v);
                sendVeri();
                break;

            case R.id.tv_next:// 下一步
                super.onNoDoubleClick(v);
                next();
                break;

            case R.id.rlHeaderLeft:
                // From step two, back rebuilds step one instead of closing the screen; from step
                // one it finishes.
                switch (type) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        setNext();
                        break;
                }
                break;
        }
    }

    private String mobile = "";

    /** 发送验证码 */
    private void setVerif(String mobile) {
        // Disabled before the request so repeated taps cannot send a second code. Every failure
        // path below turns it back on, while on success it stays off and the countdown takes it
        // over.
        tvFindPwVerification.setEnabled(false);
        // The query string is built by plain concatenation with the already validated number and
        // the device id from Global.EQUIPMENTID.
        String url = "opt=4&mobile=" + mobile + "&flag=3&mobileIp=" + Global.EQUIPMENTID;
        NetTools netTools = new NetTools();
        netTools.getRequest(FindPwActivity.this, url, new NetListener() {

            @Override
            public void onSuccessed(String result, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null) {
                        Toast.makeText(FindPwActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if ("-1".equals(jsonObject.getString("error"))) {
                        // Starting the timer here, only after the server confirms, keeps the
                        // button locked for 60 seconds.
                        countDownTimer.start();
                        Toast.makeText(FindPwActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        tvFindPwVerification.setEnabled(true);
                        Toast.makeText(FindPwActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvFindPwVerification.setEnabled(true);
                    Toast.makeText(FindPwActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                tvFindPwVerification.setEnabled(true);
                Toast.makeText(FindPwActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A 60 s countdown with 1 s ticks that is shared by setVerif (start), donext (cancel) and
     * onDestroy (cancel). Integer division truncates, so a tick at 59 400 ms left shows "59s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvFindPwVerification.setText((millisUntilFinished / 1000) + "s");
            // Re-disabled on every tick so the button cannot be re-enabled while counting.
            tvFindPwVerification.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, the button can request a new code and shows its original
            // label again.
            tvFindPwVerification.setEnabled(true);
            tvFindPwVerification.setText(R.string.getverification);
        }
    };

    private void donext(final String mobile, String smsCode) {
        Map<String, String> map = new HashMap<>();
        map.put("opt", "5");
        map.put("mobile", mobile);
        map.put("smsCode", smsCode);
        NetTools netTools = new NetTools();
        netTools.postRequest(FindPwActivity.this, "https://www.lendapp.example/app/services?", map, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null) {
                        Toast.makeText(FindPwActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if ("-1".equals(jsonObject.getString("error"))) {
                        // The countdown is cancelled because the step-one layout holding its
                        // button is about to be replaced.
                        countDownTimer.cancel();
                        sureMobile = mobile;
                        setSure();
                    } else {
                        Toast.makeText(FindPwActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FindPwActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(FindPwActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dosure(String newPw, String confirmPw) {
        Map<String, String> map = new HashMap<>();
        map.put("opt", "6");
        // The number comes from sureMobile, not from any input on the step-two layout.
        map.put("mobile", sureMobile);
        map.put("newPwd", newPw);
        map.put("confirmPwd", confirmPw);
        NetTools netTools = new NetTools();
        netTools.postRequest(FindPwActivity.this, "https://www.lendapp.example/app/services?", map, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null) {
                        Toast.makeText(FindPwActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if ("-1".equals(jsonObject.getString("error"))) {
                        Toast.makeText(FindPwActivity.this, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                        // After a successful reset the screen closes, so the user returns to
                        // whatever screen started it.
                        finish();
                    } else {
                        Toast.makeText(FindPwActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FindPwActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(FindPwActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 友盟统计 */
    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPageEnd so the analytics calls pair
        // up.
        MobclickAgent.onPageStart("FindPwActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindPwActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating the button after the activity is destroyed.
        countDownTimer.cancel();
    }
}
