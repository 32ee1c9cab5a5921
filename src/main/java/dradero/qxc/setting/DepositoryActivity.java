/*
 * Runs real-name verification and bank card binding: the user enters a name, ID number, card
 * number and phone number, asks for an SMS code, then submits everything with that code. The code
 * button runs sms(), which checks the fields and posts them through setVerif; the confirm button
 * runs sure(), which checks them again and posts them with the code through dosure. Both replies
 * are read the same way: error "-1" is success, "-999" clears the user data and opens
 * LoginActivity, and any other value shows the server's msg. dosure stores the outcome in
 * isSuccessed and opens a result dialog, and that dialog's button uses the source extra to decide
 * where to go next.
 */
package dradero.qxc.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.CheckTellNum;
import dradero.qxc.utils.MessageEvent;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Package:dradero.qxc.setting</p>
 * <p>Title:DepositoryActivity.java</p>
 * Description:实名认证及绑卡
 */
public class DepositoryActivity extends BaseHeaderActivity{
    private EditText etDepositoryName,etDepositoryId,etDepositoryBanknum,etDepositoryTel,etDepositorySms;
    private TextView tvSms,tvSearchBank;
    private AlertDialog alertDialog,bankAlertDialog;
    /**
     * Set by dosure just before each showDialog call. Both showDialog and the result dialog's
     * button branch on it, so it must be written before the dialog opens.
     */
    private boolean isSuccessed;
    /**
     * Holds the "toDepository" extra. If the extra is absent this is null, and every
     * "literal".equals(source) test is then false, so no source-specific branch runs.
     */
    private String source;
    /** 倒计时60秒，一次1秒 */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds: 45300 ms shows
            // as "45s".
            tvSms.setText(millisUntilFinished / 1000 + "s");
            // Disabling on each tick keeps the code button off for the whole 60-second countdown.
            tvSms.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, a new code can be requested and the label goes back to its
            // string resource.
            tvSms.setEnabled(true);
            tvSms.setText(R.string.getverification);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depository);
        setHeaderCenterTextStr("实名认证及绑卡");
        // Must run before bindOnClick, because bindOnClick attaches listeners to tvSms and
        // tvSearchBank, which are only assigned here.
        bindLayout();
        getSource();
        bindOnClick();
    }
    private void getSource(){
        source = getIntent().getStringExtra("toDepository");
    }
    private void bindLayout(){
        etDepositoryName = (EditText) findViewById(R.id.et_depository_name);
        etDepositoryId = (EditText) findViewById(R.id.et_depository_id);
        etDepositoryBanknum = (EditText) findViewById(R.id.et_depository_banknum);
        etDepositoryTel = (EditText) findViewById(R.id.et_depository_tel);
        etDepositorySms = (EditText) findViewById(R.id.et_depository_sms);
        tvSms = (TextView) findViewById(R.id.tv_depository_verification);
        tvSearchBank = (TextView)findViewById(R.id.tv_search_bank);
    }
    private void bindOnClick(){
        findViewById(R.id.tv_depository_sure).setOnClickListener(this);
        tvSms.setOnClickListener(this);
        tvSearchBank.setOnClickListener(this);
    }
    private void sms(){
        String DepositoryName = etDepositoryName.getText().toString().trim();
        String DepositoryId = etDepositoryId.getText().toString().trim();
        String DepositoryBanknum = etDepositoryBanknum.getText().toString().trim();
        String DepositoryTel = etDepositoryTel.getText().toString().trim();
        // isnull only shows a toast for the first empty field and focuses it; it returns nothing.
        // The length test below is what actually stops the request.
        isnull(DepositoryName,DepositoryId,DepositoryBanknum,DepositoryTel);
        if (DepositoryName.length()!=0&&DepositoryId.length()!=0&&DepositoryBanknum.length()!=0&&DepositoryTel.length()!=0){
            // The phone number is checked only after all four fields are non-empty, so an empty
            // form never reaches this toast.
            if (!CheckTellNum.isValidPhoneNumber(DepositoryTel)){
                Toast.makeText(this,"请填写正确手机号", Toast.LENGTH_SHORT).show();
            }else {
                setVerif(DepositoryName,DepositoryId,DepositoryBanknum,DepositoryTel);
            }
        }
    }
    private void sure(){
        String DepositoryName = etDepositoryName.getText().toString().trim();
        String DepositoryId = etDepositoryId.getText().toString().trim();
        String DepositoryBanknum = etDepositoryBanknum.getText().toString().trim();
        String DepositoryTel = etDepositoryTel.getText().toString().trim();
        String DepositorySms = etDepositorySms.getText().toString().trim();
        isnull(DepositoryName,DepositoryId,DepositoryBanknum,DepositoryTel);
        // The code field is tested separately here because isnull covers only the four identity
        // fields.
        if (DepositorySms.length()==0){
            Toast.makeText(getApplication(),"请输入验证码", Toast.LENGTH_SHORT).show();
            etDepositorySms.requestFocus();
        }else {
            if (DepositoryName.length()!=0&&DepositoryId.length()!=0&&DepositoryBanknum.length()!=0&&DepositoryTel.length()!=0&&DepositorySms.length()!=0){
                if (!CheckTellNum.isValidPhoneNumber(DepositoryTel)){
                    Toast.makeText(this,"请填写正确手机号", Toast.LENGTH_SHORT).show();
                }else {
                    dosure(DepositoryName, DepositoryId, DepositoryBanknum, DepositoryTel, DepositorySms);
                }
            }
        }
    }
    /**
     * Fields are checked in screen order and only the first empty one is reported. Example: with a
     * name filled in and the ID empty, the user sees "请输入身份证号", focus moves to the ID field, and
     * the card and phone fields are not examined.
     */
    private void isnull(String DepositoryName,String DepositoryId,String DepositoryBanknum,String DepositoryTel){
        if (DepositoryName.length()==0){
            Toast.makeText(getApplication(),"请输入姓名", Toast.LENGTH_SHORT).show();
            etDepositoryName.requestFocus();
        }else if (DepositoryId.length()==0){
            Toast.makeText(getApplication(),"请输入身份证号", Toast.LENGTH_SHORT).show();
            etDepositoryId.requestFocus();
        }else if (DepositoryBanknum.length()==0){
            Toast.makeText(getApplication(),"请输入银行卡号", Toast.LENGTH_SHORT).show();
            etDepositoryBanknum.requestFocus();
        }else if (DepositoryTel.length()==0){
            Toast.makeText(getApplication(),"请输入银行预留手机号", Toast.LENGTH_SHORT).show();
            etDepositoryTel.requestFocus();
        }
    }
    private void dosure(String depositoryName, String depositoryId, String depositoryBanknum, String depositoryTel, String depositorySms){
        Map<String, String> body = new HashMap<String, String>();
        // The session token is sent with each request. The "-999" reply branch handles the case
        // where the server no longer accepts it.
        body.put("token", UserUtils.getUserToken());
        body.put("name",depositoryName);
        body.put("idCardNo",depositoryId);
        body.put("bankAccount",depositoryBanknum);
        body.put("mobileNo",depositoryTel);
        body.put("mobileCode",depositorySms);
        NetTools netTools = new NetTools();
        netTools.postRequest(this, "https://www.lending-app.example/app/services?opt=295", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null) {
                        Toast.makeText(DepositoryActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if ("-1".equals(jsonObject.getString("error"))) {
                        HashMap<String,String> map=new HashMap<String, String>();
                        map.put("Authentication", "Sucessed");
                        map.put("ASD", UserUtils.getCurrentUserTel());
                        // Records a MobclickAgent event tagged with the current user's phone
                        // number, only on success.
                        MobclickAgent.onEvent(DepositoryActivity.this,"Authentication",map);
                        // The card number stored is the one that was sent and verified, not what
                        // the field holds when the reply arrives.
                        UserUtils.setBankCard(depositoryBanknum);
                        // Set before showDialog, because showDialog picks the success image and
                        // button label from this flag.
                        isSuccessed = true;
                        showDialog();
                    } else if ("-999".equals(jsonObject.getString("error"))) {
                        // Clears the stored user data and opens login with CLEAR_TOP. No result
                        // dialog is shown on this path.
                        UserUtils.clearUserInfo();
                        Intent intent = new Intent(DepositoryActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else {
                        // A non-success reply must carry "msg", otherwise getString throws and the
                        // catch shows the network toast instead.
                        Toast.makeText(DepositoryActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        isSuccessed = false;
                        showDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed counts as a failure and opens the retry
                    // dialog.
                    Toast.makeText(DepositoryActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    isSuccessed = false;
                    showDialog();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(DepositoryActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                isSuccessed = false;
                showDialog();
            }
        });
    }
    /**
     * Sends the same four identity fields as dosure, without mobileCode, so the code is issued for
     * exactly these details.
     */
    private void setVerif(String depositoryName, String depositoryId, String depositoryBanknum, String depositoryTel){
        // Disabled before the request so a second tap cannot ask for another code while this one
        // is pending. An error reply, an unreadable reply or a network failure turns it back on; on
        // success the countdown keeps it off until it finishes.
        tvSms.setEnabled(false);
        Map<String, String> body = new HashMap<String, String>();
        body.put("token",UserUtils.getUserToken());
        body.put("name",depositoryName);
        body.put("idCardNo",depositoryId);
        body.put("bankAccount",depositoryBanknum);
        body.put("mobileNo",depositoryTel);
        NetTools netTools = new NetTools();
        netTools.postRequest(this, "https://www.lending-app.example/app/services?opt=299",body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null){
                        Toast.makeText(DepositoryActivity.this,"系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    }else if ("-1".equals(jsonObject.getString("error"))){
                        Toast.makeText(DepositoryActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server confirms the code was sent;
                        // tvSms stays disabled until onFinish.
                        countDownTimer.start();
                    }else if ("-999".equals(jsonObject.getString("error"))){
                        UserUtils.clearUserInfo();
                        Intent intent = new Intent(DepositoryActivity.this,LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else {
                        // Re-enabled so the user can correct the details shown in the server
                        // message and ask again.
                        tvSms.setEnabled(true);
                        Toast.makeText(DepositoryActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvSms.setEnabled(true);
                    Toast.makeText(DepositoryActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                tvSms.setEnabled(true);
                Toast.makeText(DepositoryActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void showDialog(){
        // A new dialog is created on each call and replaces the alertDialog reference. The
        // tv_button handler dismisses the most recent one.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The content view is set after show(), so the custom layout replaces the dialog's default
        // content.
        window.setContentView(R.layout.popup_sucessed_or_failed_ayout);
        RelativeLayout rlPop = (RelativeLayout) window.findViewById(R.id.rl_pic);
        TextView tvPop = (TextView)window.findViewById(R.id.tv_button);
        // The button's clicks arrive in onNoDoubleClick under R.id.tv_button.
        tvPop.setOnClickListener(this);
        if (isSuccessed){
            // Sources "my" and "setting" both get the same label. Any other source keeps whatever
            // text the layout defines.
            if ("invest".equals(source)){
                tvPop.setText("返回投资");
            }else if ("home".equals(source)) {
                tvPop.setText("返回首页");
            }else if("my".equals(source)){
                tvPop.setText("我的账户");
            }else if("setting".equals(source)){
                tvPop.setText("我的账户");
            }
            rlPop.setBackgroundResource(R.mipmap.popup_approve_success);
        }else {
            // On failure, the button only dismisses the dialog, so the entered fields stay as they
            // are for another attempt.
            tvPop.setText("返回重试");
            rlPop.setBackgroundResource(R.mipmap.popup_approve_fail);
        }
    }

    //显示银行列表
    private void showBank(){
        bankAlertDialog = new AlertDialog.Builder(this).create();
        bankAlertDialog.show();
        WindowManager wm = DepositoryActivity.this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = bankAlertDialog.getWindow().getAttributes();
        // Stretches the bank list dialog to the full display width.
        lp.width = d.getWidth();


        bankAlertDialog.getWindow().setAttributes(lp);
        // As in showDialog, the layout is applied after show() so it replaces the default dialog
        // content.
        bankAlertDialog.getWindow().setContentView(R.layout.dialog_show_bank);
    }
    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // Every view registered with this activity as its listener, including the result dialog's
        // button, is handled in this switch.
        switch (v.getId()){
            case R.id.tv_search_bank:
                showBank();
                break;
            case R.id.tv_depository_verification:
                sms();
                break;
            case R.id.tv_depository_sure:
                sure();
                break;
            case R.id.tv_button:
                // After success, "home", "invest" and "my" simply finish and return to the
                // previous screen. "setting" instead posts a page-id event and clears back to
                // MainActivity.
                if (isSuccessed){
                    if ("home".equals(source)){
                        finish();
                    }else if ("invest".equals(source)){
                        finish();
                    }else if("my".equals(source)){
                        finish();
                    }else if("setting".equals(source)){
                        // The event carries page id 1 and is posted before MainActivity is brought
                        // forward.
                        EventBus.getDefault().post(new MessageEvent.setMianPadgeId(1));
                        Intent intent = new Intent(DepositoryActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The dialog is dismissed before the activity switch. The finish branches
                        // skip this step and close the screen instead.
                        alertDialog.dismiss();
                        startActivity(intent);
                    }
                }else {
                    alertDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause, so each visit is counted once.
        MobclickAgent.onPageStart("DepositoryActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DepositoryActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish do not update tvSms after the activity is
        // destroyed.
        countDownTimer.cancel();
    }
}
