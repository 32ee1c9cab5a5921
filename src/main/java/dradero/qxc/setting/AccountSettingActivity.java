/*
 * Lets a signed-in user change the login password. When the confirm button is tapped, the three
 * fields are read, checked locally and posted with the user's token. The server's reply then
 * decides whether the screen closes, the user is sent to log in again, or a message is shown.
 * onCreate must bind the fields before any tap, because update reads the EditText references
 * directly.
 */
package dradero.qxc.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.CheckPassword;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//修改登录密码
public class AccountSettingActivity extends BaseHeaderActivity {

    private EditText etOriginal,etNew,etConfirm;//原密码输入框，新输入框，确定输入框
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        setHeaderCenterTextStr("修改登录密码");
        // This must follow setContentView, because findViewById looks the fields up in that
        // layout; until it runs the three EditText fields are null.
        bindLayout();//获取对象引用


    }

    private void bindLayout(){
        etOriginal = (EditText) findViewById(R.id.et_account_setting_original_pw);//原密码输入框
        etNew = (EditText) findViewById(R.id.et_account_setting_new_pw);//新密码输入框
        etConfirm = (EditText) findViewById(R.id.et_account_setting_confirm_pw);//确定密码输入框
        findViewById(R.id.tv_sure).setOnClickListener(this);//确定

    }

    //输入框非空判断
    private void isnull(String password,String newpassword,String confirmpassword){
        // Checks run in field order and stop at the first empty one, so each tap gives at most one
        // toast and one focus change. The method only reports and returns nothing, which is why
        // update repeats the emptiness test before going on.
        if (password.length()==0) {
            Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
            etOriginal.requestFocus();
        }else if(newpassword.length()==0){
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            etNew.requestFocus();
        } else if(confirmpassword.length()==0){
            Toast.makeText(this, "请确认新密码", Toast.LENGTH_SHORT).show();
            etConfirm.requestFocus();
        }

    }

//    点击确定
    private void update(){
        // Values are trimmed, so a field holding only spaces counts as empty, and leading or
        // trailing spaces never reach the server.
        String org = etOriginal.getText().toString().trim();
        String newPw = etNew.getText().toString().trim();
        String conf = etConfirm.getText().toString().trim();

        isnull(org,newPw,conf);
        // Example: original filled and new empty: isnull has already prompted for the new
        // password, this test fails, and no validity or match check runs.
        if (org.length() != 0 && newPw.length() != 0 && conf.length() != 0) {
            // Both the new and the confirm value must pass CheckPassword.isValidPassword before
            // they are compared; if either fails, the same format message is shown.
            if (CheckPassword.isValidPassword(newPw) && CheckPassword.isValidPassword(conf)) {

                if (conf.equals(newPw)) {//判断两次输入密码是否一致
                    doConfirm(org, newPw, conf);
                } else {
                    Toast.makeText(this, "密码输入不一致,请重新输入", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "请填写6-16位字母、数字组合", Toast.LENGTH_SHORT).show();
            }
        }
    }

//    更新数据
    private void doConfirm(final String org,final String newPw,final String conf){
        // The form posts opt 200 with the trimmed old, new and confirm passwords and the token
        // from UserUtils.
        Map<String,String> map = new HashMap<String,String>();
        map.put("opt","200");
        map.put("oldPwd",org);
        map.put("newPwd",newPw);
        map.put("confirmPwd",conf);
        map.put("token", UserUtils.getUserToken());
        NetTools netTools = new NetTools();
        netTools.postRequest(this,"https://www.service.example/app/services?", map, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject==null){
                        Toast.makeText(AccountSettingActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    }else{
                        // An error value of "-1" means success and closes the screen. "-999"
                        // clears stored user info and opens LoginActivity with
                        // FLAG_ACTIVITY_CLEAR_TOP. Any other value shows the server's msg text.
                        if ("-1".equals(jsonObject.getString("error"))){
                            Toast.makeText(getApplication(), "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }else if ("-999".equals(jsonObject.getString("error"))){
                            UserUtils.clearUserInfo();
                            Intent intent = new Intent(AccountSettingActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }else{
                            Toast.makeText(AccountSettingActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not a JSON object or lacks the error or msg key,
                    // so the user sees the same message as on a request failure.
                    e.printStackTrace();
                    Toast.makeText(AccountSettingActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(AccountSettingActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });



    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // Only the confirm button registered in bindLayout is handled; other ids fall through with
        // no effect.
        switch (v.getId()){
            case R.id.tv_sure:
                update();
                break;
            default:
                break;
        }

    }

    public void onResume() {
        super.onResume();
        // Page start and end use the same name, so the analytics library can pair them into one
        // page visit.
        MobclickAgent.onPageStart("AccountSettingActivity");
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountSettingActivity");
        MobclickAgent.onPause(this);
    }
}
