/*
 * Handles phone-and-password login and decides where to go next from the "ToLogin" extra held in
 * source. login validates the inputs and doLogin posts them (opt=1). When the response's error is
 * "-1", stored user info is cleared and a gesture source is set. If no gesture password is stored
 * for that number, the user is sent to gesture setup with the parsed LoginBean; otherwise the
 * phone number and token are saved and analytics are reported. Either way the screen then
 * finishes. The header back view and the hardware back key share the same source-based navigation.
 */
package dradero.qxc.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.base.BaseActivity;
import dradero.qxc.bean.LoginBean;
import dradero.qxc.gesture.GestureEditActivity;
import dradero.qxc.gesture.widget.GestureUtils;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.CheckTellNum;
import dradero.qxc.utils.UserGesturePwUtils;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    /**
     * Values checked in this class are "startActivity", "My", "invest" and "activities"; null or
     * any other value leads to a plain finish when going back.
     */
    private String source;
    private LinearLayout ll_status;
    private Button btn_login;
    private EditText et_user;
    private EditText et_pw;

    private RelativeLayout rlHeaderLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getIntentMsg();
        bindLayout();
        bindOnClick();


    }

    private void getIntentMsg() {
        source = getIntent().getStringExtra("ToLogin");
    }

    private void bindLayout(){
        btn_login = (Button) findViewById(R.id.btn_login);
        et_user = (EditText) findViewById(R.id.et_login_username);
        et_pw = (EditText) findViewById(R.id.et_login_pw);

        rlHeaderLeft = (RelativeLayout) findViewById(R.id.rlHeaderLeft);
        // The two SDK checks below are mutually exclusive and cover every API level, so the status
        // placeholder is visible on API 19 and above and gone below it.
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        // 4.4及以上系统显示状态栏占位布局，否则隐藏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ll_status.setVisibility(View.VISIBLE);
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            ll_status.setVisibility(View.GONE);
        }
    }

    private void bindOnClick(){
        // The activity itself is the listener, and clicks are handled in onNoDoubleClick.
        btn_login.setOnClickListener(this);
        rlHeaderLeft.setOnClickListener(this);
        findViewById(R.id.ll_register).setOnClickListener(this);
        findViewById(R.id.tv_forgetpw).setOnClickListener(this);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        // Unlike the reset screen, the base handler runs for every id before the switch.
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.ll_register:// 注册
                Intent intent = new Intent(new Intent(this, RegisterActivity.class));
                // The extra "toRegister"="red" is added only when login was opened with source
                // "activities".
                if ("activities".equals(source)) {
                    intent.putExtra("toRegister", "red");
                }
                startActivity(intent);

                break;
            case R.id.tv_forgetpw:
                startActivity(new Intent(this, FindPwActivity.class));
                break;
            case R.id.rlHeaderLeft:
                // Only "startActivity" launches MainActivity before finishing; "My", "invest",
                // other values and null just finish.
                if(source != null) {
                    switch (source) {
                        case "startActivity":
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                            break;
                        case "My":
                            finish();
                            break;
                        case "invest":
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                }else {
                    finish();
                }
                break;
        }
    }

    private void login() {
        String telnum = et_user.getText().toString().trim();
        String password = et_pw.getText().toString().trim();
        // isnull only shows a toast and moves focus, so the length check below is what stops an
        // empty field from being submitted.
        isnull(telnum, password);
        if (telnum.length() != 0 && password.length() != 0) {
            // 验证手机号
            if (!CheckTellNum.isValidPhoneNumber(telnum)) {
                Toast.makeText(this, "请填写正确手机号", Toast.LENGTH_SHORT).show();
            } else {
                doLogin(telnum, password);// 去登陆
            }
        }
    }

    private void doLogin(final String userName, String passWord){
        Map<String, String> map = new HashMap<>();
        // The activeFlag parameter is sent only for logins coming from "activities".
        if("activities".equals(source)){
            map.put("activeFlag", "1");
        }
        map.put("opt", "1");
        map.put("mobile", userName);
        map.put("pwd", passWord);
        NetTools pt = new NetTools();
        pt.postRequest(LoginActivity.this, "https://www.lendapp.example/app/services?", map, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                LoginBean data = gson.fromJson(result, LoginBean.class);
                if (data == null) {
                    Toast.makeText(LoginActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    // Success is signaled by an error value of "-1"; any other value shows the
                    // server's msg and keeps the screen open.
                    if(data.getError().equals("-1")){
                        // 清除原有用户信息
                        UserUtils.clearUserInfo();
                        // "invest" and "My" set the gesture source to "update"; every other
                        // source, null included, sets "main".
                        if(("invest").equals(source)){
                            GestureUtils.setSouce("update");
                        } else if(("My").equals(source)){
                            GestureUtils.setSouce("update");
                        }else {
                            GestureUtils.setSouce("main");
                        }
                        // 未设置手势密码时先去设置手势密码
                        if ("".equals(UserGesturePwUtils.getUserGesturePw(LoginActivity.this, userName, ""))) {
                            Intent intent = new Intent(LoginActivity.this, GestureEditActivity.class);
                            Bundle b = new Bundle();
                            data.getResults().setTelNum(userName);
                            b.putSerializable("LoginMessage", data);
                            intent.putExtras(b);
                            startActivity(intent);
                        } else {
                            //设置登陆账号
                            UserUtils.setCurrentUserTel(userName);
                            // This local map shadows the request map and carries only the
                            // analytics event attributes.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("login", "Sucessed");
                            map.put("ASD", UserUtils.getCurrentUserTel());
                            MobclickAgent.onEvent(LoginActivity.this, "login", map);
                            MobclickAgent.onProfileSignIn(data.getResults().getToken());
                            UserUtils.setUserToken(data.getResults().getToken());
                            // Only a login opened with source "startActivity" starts MainActivity;
                            // for other sources, finishing returns to the calling screen.
                            if ("startActivity".equals(source)) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            }
                        }
                        // Runs on both gesture branches, so a successful login always closes this
                        // screen.
                        finish();
                    }else{
                        Toast.makeText(LoginActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(LoginActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 判断是否为空
    private void isnull(String telnum, String password) {
        // 手机号是否为空
        if (telnum.length() == 0) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            et_user.requestFocus();
        } else if (password.length() == 0) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            et_pw.requestFocus();
        }
    }

    /** 友盟统计 */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, and any other key is passed to the
        // superclass.
        boolean isReturn = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors the header back handling, so the system back button and the header back view
            // navigate the same way.
            if(source != null) {
                switch (source) {
                    case "startActivity":
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                        break;
                    case "My":
                        finish();
                        break;
                    case "invest":
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
            }else {
                finish();
            }
        } else {
            isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }
}
