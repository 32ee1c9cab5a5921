/*
 * Runs the registration screen: it checks the phone number, verification code, password and
 * optional referrer on the device, then posts them to the server. The "get code" button sends a
 * GET request and stays disabled while that request is pending. If the server accepts, a 60-second
 * countdown keeps the button disabled. A successful registration packs the phone number and the
 * returned token into a LoginBean and hands it to the gesture setup screen, then closes this
 * screen. The "toRegister" extra, read once in onCreate, decides whether the register request
 * carries an extra flag.
 */
package dradero.qxc.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.Global;
import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.LoginBean;
import dradero.qxc.gesture.GestureEditActivity;
import dradero.qxc.gesture.widget.GestureUtils;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetListener;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.CheckPassword;
import dradero.qxc.utils.CheckTellNum;
import dradero.qxc.utils.MessageEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseHeaderActivity{

    private EditText edtTel;
    private EditText edtVerification;
    private EditText edtLoginPw;
    private TextView tvGetVerification;
    private TextView tvRegister;
    private ImageView ivInvisible;
    private ImageView ivVisible;
    private LinearLayout llLogin;
    private EditText edtRecommend;

    /**
     * Counts down 60000 ms in 1000 ms steps. It starts only after the server accepts a code
     * request, and onDestroy cancels it so that no tick touches the views after the activity is
     * gone.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59400 ms left shows as "59s".
            tvGetVerification.setText(millisUntilFinished/1000+"s");
            // Keeps the button disabled on every tick; setVerif already disabled it before the
            // request went out.
            tvGetVerification.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes usable again and gets back its original
            // label.
            tvGetVerification.setEnabled(true);
            tvGetVerification.setText(R.string.getverification);
        }
    };
    /**
     * Holds the "toRegister" extra. It is null when the extra is absent, and only the value "red"
     * changes the register request.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setHeaderCenterTextRes(R.string.register);
        setHeaderBgRes(R.drawable.login_bg);

        bindLayout();
        bindOnClick();
        getSource();
    }

    public void getSource() {
        Intent intent = getIntent();
        source = intent.getStringExtra("toRegister");
    }

    public void bindLayout() {
        edtTel = (EditText) findViewById(R.id.edt_registertelnum);
        edtVerification = (EditText) findViewById(R.id.edt_registerverificationcode);
        edtLoginPw = (EditText) findViewById(R.id.edt_login_pw);
        edtRecommend = (EditText) findViewById(R.id.edt_recommend);
        tvGetVerification = (TextView) findViewById(R.id.tv_registerverification);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        ivInvisible = (ImageView) findViewById(R.id.iv_invisible);
        ivVisible = (ImageView) findViewById(R.id.iv_visible);
        llLogin = (LinearLayout) findViewById(R.id.ll_login);
    }

    public void bindOnClick() {
        // The activity itself is passed as the listener for each clickable view, and
        // onNoDoubleClick switches on the same view ids registered here.
        findViewById(R.id.tv_useragree).setOnClickListener(this);
        tvGetVerification.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        ivInvisible.setOnClickListener(this);
        ivVisible.setOnClickListener(this);
        llLogin.setOnClickListener(this);
    }

    /**
     * Only shows a message and moves focus to the first empty field, checking phone, then
     * password, then code. It returns nothing, so register has to repeat the emptiness test to
     * decide whether to stop.
     */
    private void isnull(String telnum, String verificationcode, String password){
        if (telnum.length() == 0) {
            Toast.makeText(getApplication(), R.string.telnum_empty, Toast.LENGTH_SHORT).show();
            edtTel.requestFocus();

        } else if (password.length() == 0) {
            Toast.makeText(getApplication(), R.string.password_empty, Toast.LENGTH_SHORT).show();
            edtLoginPw.requestFocus();

        } else if (verificationcode.length() == 0) {
            Toast.makeText(getApplication(), R.string.verificationcode_empty, Toast.LENGTH_SHORT).show();
            edtVerification.requestFocus();
        }
    }

    private void register(){
        String telnum = edtTel.getText().toString().trim();
        String verificationcode = edtVerification.getText().toString().trim();
        String password = edtLoginPw.getText().toString().trim();
        String Recommend = edtRecommend.getText().toString().trim();

        isnull(telnum, verificationcode, password);

        // Any empty field ends the attempt here, because isnull has already shown the matching
        // message.
        if (telnum.length() == 0 || verificationcode.length() == 0 || password.length() == 0) {

        }else if (!CheckTellNum.isValidPhoneNumber(telnum)) {
            Toast.makeText(this,"请填写正确手机号",Toast.LENGTH_SHORT).show();
        }else if (!CheckPassword.isValidPassword(password)) {
            Toast.makeText(this,"请填写6-16位字母、数字组合",Toast.LENGTH_SHORT).show();
        } else if (Recommend.length()!=0 &&!CheckTellNum.isValidPhoneNumber(Recommend)) {
            Toast.makeText(this,"请填写正确的推荐人",Toast.LENGTH_SHORT).show();
        } else {
            doRegister(telnum,password,verificationcode,Recommend);
        }
    }

    /**
     * A code is requested only for a non-empty phone number that passes CheckTellNum; otherwise
     * the user gets a message and no request is sent.
     */
    private void sendVeri(){
        String telnum = edtTel.getText().toString().trim();
        if (telnum.length() == 0) {
            Toast.makeText(getApplication(), R.string.telnum_empty, Toast.LENGTH_SHORT).show();
            edtTel.requestFocus();
        } else if (telnum.length() != 0 ) {
            if (!CheckTellNum.isValidPhoneNumber(telnum)) {
                Toast.makeText(this,"请填写正确手机号",Toast.LENGTH_SHORT).show();
            }else {
                setVerif(telnum);
            }
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.tv_register:
                register();
                break;
            case R.id.tv_useragree:
                startActivity(new Intent(this, UserAgreeActivity.class));
                break;
            case R.id.iv_invisible:
                /**密码不可见*/
                ivInvisible.setVisibility(View.GONE);
                ivVisible.setVisibility(View.VISIBLE);
                // Switching the input type changes whether the password is masked. setSelection
                // then puts the cursor back at the end of the existing text.
                edtLoginPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edtLoginPw.setSelection(edtLoginPw.getText().length());
                break;
            case R.id.iv_visible:
                /**密码可见*/
                ivInvisible.setVisibility(View.VISIBLE);
                ivVisible.setVisibility(View.GONE);
                edtLoginPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                edtLoginPw.setSelection(edtLoginPw.getText().length());
                break;
            case R.id.tv_registerverification:
                sendVeri();
                break;
            case R.id.ll_login:
                finish();
                break;
        }
    }

    /**
     * telNum is final because the success callback reads it after the request returns. The
     * referrer is sent even when it is empty.
     */
    public void doRegister(final String telNum, final String passWord, String verificationCode, String Recommend) {

        Map<String, String> params = new HashMap<>();
        // The activation flag is added only when the screen was opened with "toRegister" set to
        // "red".
        if ("red".equals(source)) {
            params.put("activeFlag", "1");
        }
        params.put("opt", "2");
        params.put("mobile", telNum);
        params.put("pwd", passWord);
        params.put("vCode", verificationCode);
        params.put("recommendUserName", Recommend);
        params.put("mobileEquFlag", "4");

        NetTools netTools = new NetTools();
        netTools.postRequest(this, "https://www.jinqiao.example/app/services?", params, new NetPostListener() {
            @Override
            public void onSuccessed(String str, Gson gson) {

                try {
                    // A JSONException is thrown if the body is not JSON or if "error", "token" or
                    // "msg" is missing. The catch below handles it by showing the connection error
                    // message.
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject == null) {
                        Toast.makeText(RegisterActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        // An "error" value of "-1" means success, as it does in setVerif. Any
                        // other value shows the server's "msg" and leaves the user on this screen.
                        if ("-1". equals(jsonObject.getString("error"))) {
                            HashMap<String,String> map = new HashMap<String,String>();
                            map.put("register","Sucessed");
                            map.put("ASD",telNum);
                            // Reports the successful registration as an analytics event that
                            // includes the phone number.
                            MobclickAgent.onEvent(RegisterActivity.this,"register",map);
                            // Marks "register" as the origin for the gesture flow and posts page
                            // id 2 to EventBus subscribers before the gesture editor opens.
                            GestureUtils.setSouce("register");
                            EventBus.getDefault().post(new MessageEvent.setMianPadgeId(2));
                            Intent intent = new Intent(RegisterActivity.this, GestureEditActivity.class);
                            Bundle bundle = new Bundle();
                            // The bean carries only the phone number and the server token. It
                            // travels as a Serializable under "LoginMessage", and finish removes
                            // this screen from the back stack.
                            LoginBean loginBean = new LoginBean();
                            LoginBean.ResultsBean resultsBean = new LoginBean.ResultsBean();
                            resultsBean.setTelNum(telNum);
                            resultsBean.setToken(jsonObject.getString("token"));
                            loginBean.setResults(resultsBean);
                            bundle.putSerializable("LoginMessage", loginBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }else {
                            Toast.makeText(RegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(RegisterActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Disables the button before the request so that repeated taps cannot send duplicate requests.
     * Every failure path turns it back on, and success hands control to the countdown.
     */
    private void setVerif(String mobile) {
        tvGetVerification.setEnabled(false);
        // The device identifier from Global is sent as mobileIp together with the validated phone
        // number.
        String url = "opt=4&mobile=" + mobile + "&flag=1&mobileIp=" + Global.EQUIPMENTID;

        NetTools netTools = new NetTools();
        netTools.getRequest(this, url, new NetListener() {
            @Override
            public void onSuccessed(String str, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject == null) {
                        Toast.makeText(RegisterActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("-1".equals(jsonObject.getString("error"))) {
                            countDownTimer.start();
                            Toast.makeText(RegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            tvGetVerification.setEnabled(true);
                            Toast.makeText(RegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvGetVerification.setEnabled(true);
                    Toast.makeText(RegisterActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                tvGetVerification.setEnabled(true);
                Toast.makeText(RegisterActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls are paired across onResume and onPause so that the
        // analytics library can time this screen.
        MobclickAgent.onPageStart("RegisterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running so that no further ticks update views of a
        // destroyed activity.
        countDownTimer.cancel();
    }
}
