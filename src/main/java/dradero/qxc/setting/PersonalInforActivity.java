/*
 * Shows and edits the user's profile: education, marital status, income, sex, and an emergency
 * contact name and phone. On creation it binds the views, wires the four picker buttons and the
 * confirm button, loads the four option arrays from resources, attaches phone formatting, then
 * posts a request for the saved values and writes the reply into the views. Each picker opens a
 * list dialog and writes the chosen label into the matching TextView, so the views themselves hold
 * the current selection. On confirm, up() turns each displayed label back into its position in the
 * option array and checks the phone. upLoadInfo() then posts those positions with the contact
 * fields, and success closes the screen.
 */
package dradero.qxc.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.InfoBeen;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.CheckTellNum;
import dradero.qxc.utils.PhoneFormatUtils;
import dradero.qxc.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInforActivity extends BaseHeaderActivity {

    private TextView tvEducation;
    private TextView tvMarriage;
    private TextView tvIncome;
    private TextView tvSex;
    private TextView tvEducationPop;
    private TextView tvMarriagePop;
    private TextView tvIncomePop;
    private TextView tvSexPop;
    private TextView tvSure;
    private EditText etPhone;
    private EditText etName;
    private PhoneFormatUtils phoneFormatUtils;
    private List<String> strings = new ArrayList<>();
    /**
     * Option labels loaded in init(). A label's position in its array is the value sent on upload,
     * so the array order decides what the server receives.
     */
    private String[] degree;
    private String[] marital;
    private String[] income;
    private String[] sex;
    private RelativeLayout rldegreeState;
    private RelativeLayout rlmaritalState;
    private RelativeLayout rlincomeState;
    private RelativeLayout rlsexState;
    /**
     * Filled by up() from the displayed text just before each upload; choosing an item in a dialog
     * does not touch these.
     */
    private int current_degree;
    private int current_marital;
    private int current_income;
    private int current_sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_infor);
        setHeaderCenterTextStr("个人资料");
        // Order matters: views must be bound before listeners are attached and before init() wraps
        // etPhone, and getInfo() runs last so its callback writes into views that already exist.
        bindLayout();
        bindOnClick();
        init();
        getInfo();
    }

    private void bindLayout() {
        tvEducation = (TextView) findViewById(R.id.tv_personal_info_education);
        tvMarriage = (TextView) findViewById(R.id.tv_personal_info_marriage);
        tvIncome = (TextView) findViewById(R.id.tv_personal_info_income);
        tvSex = (TextView) findViewById(R.id.tv_personal_info_sex);
        tvEducationPop = (TextView) findViewById(R.id.tv_personal_info_education_pop);
        tvMarriagePop = (TextView) findViewById(R.id.tv_personal_info_marriage_pop);
        tvIncomePop = (TextView) findViewById(R.id.tv_personal_info_income_pop);
        tvSexPop = (TextView) findViewById(R.id.tv_personal_info_sex_pop);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        etPhone = (EditText) findViewById(R.id.et_personal_infor_content_phonenum);
        etName = (EditText) findViewById(R.id.et_personal_infor_content_name);
        rldegreeState = (RelativeLayout) findViewById(R.id.rldegreeState);
        rlmaritalState = (RelativeLayout) findViewById(R.id.rlmaritalState);
        rlincomeState = (RelativeLayout) findViewById(R.id.rlincomeState);
        rlsexState = (RelativeLayout) findViewById(R.id.rlsexState);
    }

    private void bindOnClick() {
        // The activity is the listener for all five buttons; each click is handled by view id in
        // onNoDoubleClick.
        tvEducationPop.setOnClickListener(this);
        tvMarriagePop.setOnClickListener(this);
        tvIncomePop.setOnClickListener(this);
        tvSexPop.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    private void init() {
        // The dialogs list these arrays and up() searches them, so they must be loaded before any
        // click or upload.
        degree = getResources().getStringArray(R.array.degree);
        marital = getResources().getStringArray(R.array.marital);
        income = getResources().getStringArray(R.array.income);
        sex = getResources().getStringArray(R.array.sex);
        // Keeps a PhoneFormatUtils on etPhone in a field. up() strips spaces from this field's
        // text before validating it.
        phoneFormat(etPhone);
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        strings.clear();
        // The four pop views each open a list dialog; tv_sure starts validation and upload.
        switch (v.getId()) {
            case R.id.tv_sure:
                up();
                break;
            case R.id.tv_personal_info_education_pop:
                new AlertDialog.Builder(this).setTitle("选择学历").setItems(degree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, i.e. the index into degree. Only the label is
                        // stored, and up() recovers the index later by matching the text.
                        tvEducation.setText(degree[which]);
                    }
                }).create().show();
                break;
            case R.id.tv_personal_info_marriage_pop:
                new AlertDialog.Builder(this).setTitle("选择婚姻状况").setItems(marital, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvMarriage.setText(marital[which]);
                    }
                }).create().show();
                break;
            case R.id.tv_personal_info_income_pop:
                new AlertDialog.Builder(this).setTitle("选择收入状况").setItems(income, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvIncome.setText(income[which]);
                    }
                }).create().show();
                break;
            case R.id.tv_personal_info_sex_pop:
                new AlertDialog.Builder(this).setTitle("选择性别").setItems(sex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvSex.setText(sex[which]);
                    }
                }).create().show();
                break;
        }
    }

    /**
     * Stores the formatter in phoneFormatUtils; called once, from init(), with etPhone.
     */
    public void phoneFormat(EditText et) {
        phoneFormatUtils = new PhoneFormatUtils(et);
    }

    /**
     * Loads the saved profile. It posts opt 256 with the session token, parses the reply into
     * InfoBeen with the Gson passed to the callback, and fills the views.
     */
    private void getInfo(){
        Map<String, String> body = new HashMap<>();
        body.put("opt","256");
        body.put("token", UserUtils.getUserToken());
        NetTools netTools = new NetTools();
        netTools.postRequest(this, "https://www.lending-service.example/app/services?", body, new NetPostListener() {

            @Override
            public void onSuccessed(String msg, Gson gson) {
                InfoBeen infoBeen = gson.fromJson(msg, InfoBeen.class);
                // Gson returns null for an empty body; that case shows the "system upgrading, try
                // later" toast and leaves the views unchanged.
                if (infoBeen == null) {
                    Toast.makeText(PersonalInforActivity.this, "系统升级中，请稍后再试",Toast.LENGTH_SHORT).show();
                } else {
                    // Error "-1" is the success code in these replies. Only then are the results
                    // copied in, and they overwrite anything the user typed before the reply
                    // arrived.
                    if ("-1".equals(infoBeen.getError())) {
                        tvEducation.setText(infoBeen.getResults().getEducationName());
                        tvMarriage.setText(infoBeen.getResults().getMaritalName());
                        tvIncome.setText(infoBeen.getResults().getHouseNamd());
                        tvSex.setText(infoBeen.getResults().getSex());
                        etName.setText(infoBeen.getResults().getCompanyAddress());
                        etPhone.setText(infoBeen.getResults().getMobile2());
                    } else {
                        // Error "-999" clears the stored user info and opens LoginActivity with
                        // FLAG_ACTIVITY_CLEAR_TOP. Any other code shows the server's msg as a
                        // toast.
                        if ("-999".equals(infoBeen.getError())) {
                            UserUtils.clearUserInfo();
                            Intent intent = new Intent(PersonalInforActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(PersonalInforActivity.this, infoBeen.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // A transport failure only shows a toast; the fields keep whatever they already
                // held.
                Toast.makeText(PersonalInforActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Converts the four displayed labels back into array indexes, checks the emergency phone, and
     * uploads only if the phone is empty or valid.
     */
    private void up(){
        // Linear search for the exact label. Each miss resets the index to 0 and a match breaks
        // out, so text that is in no slot (an empty field, or a server label not in the array)
        // sends 0. Example: with degree = {A, B, C} and the text B, i=0 misses and sets 0, then
        // i=1 matches, sets 1 and stops.
        for (int i = 0;i < degree.length;i++) {
            if (tvEducation.getText().toString().equals(degree[i])) {
                current_degree = i;
                break;
            } else {
                current_degree = 0;
            }
        }
        for (int j = 0;j < marital.length;j++) {
            if (tvMarriage.getText().toString().equals(marital[j])) {
                current_marital = j;
                break;
            } else {
                current_marital = 0;
            }
        }
        for (int k = 0;k < income.length;k++) {
            if (tvIncome.getText().toString().equals(income[k])) {
                current_income = k;
                break;
            } else {
                current_income = 0;
            }
        }
        for (int l = 0;l < sex.length;l++) {
            if (tvSex.getText().toString().equals(sex[l])) {
                current_sex = l;
                break;
            } else {
                current_sex = 0;
            }
        }
        // Indexes go into the request as decimal strings, e.g. 2 becomes "2".
        String tvdegree = String.valueOf(current_degree);
        String tvmarital = String.valueOf(current_marital);
        String tvincome = String.valueOf(current_income);
        String tvsex = String.valueOf(current_sex);
        String tvEmergencyName = etName.getText().toString().trim();
        // Every space is removed, so formatted text such as "123 4567 8901" is checked and sent as
        // "12345678901".
        String tvEmergencyNum = etPhone.getText().toString().replace(" ","").trim();
        // An empty phone is accepted and uploaded as an empty string. A non-empty phone must pass
        // CheckTellNum.isValidPhoneNumber; otherwise a toast asks for a correct number and nothing
        // is sent.
        if (tvEmergencyNum.length() != 0 && CheckTellNum.isValidPhoneNumber(tvEmergencyNum)) {
            upLoadInfo(tvdegree,tvmarital,tvincome,tvsex,tvEmergencyName,tvEmergencyNum);
        } else if (tvEmergencyNum.length() == 0){
            upLoadInfo(tvdegree,tvmarital,tvincome,tvsex,tvEmergencyName,tvEmergencyNum);
        } else {
            Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts opt 24 with the token and the six values; each parameter name is also its key in the
     * request body.
     */
    private void upLoadInfo(String educationStr,String maritalStr,String salaryStr,String sexStr,
                            String emergencyNameStr,String emergencyMobileStr) {
        Map<String, String> body = new HashMap<>();
        body.put("opt","24");
        body.put("token", UserUtils.getUserToken());
        body.put("educationStr", educationStr);
        body.put("maritalStr", maritalStr);
        body.put("salaryStr", salaryStr);
        body.put("sexStr",sexStr);
        body.put("emergencyNameStr", emergencyNameStr);
        body.put("emergencyMobileStr", emergencyMobileStr);
        NetTools netTools = new NetTools();
        netTools.postRequest(this, "https://www.lending-service.example/app/services?", body, new NetPostListener() {

            @Override
            public void onSuccessed(String msg, Gson gson) {
                InfoBeen infoBeen = gson.fromJson(msg, InfoBeen.class);
                if (infoBeen == null) {
                    Toast.makeText(PersonalInforActivity.this, "系统升级中，请稍后再试",Toast.LENGTH_SHORT).show();
                } else {
                    // The toast uses the application context, which outlives this activity once
                    // finish() runs on the next line.
                    if ("-1".equals(infoBeen.getError())) {
                        Toast.makeText(getApplication(), "上传成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Same session-expiry handling as in getInfo(): clear the user and go back
                        // to login.
                        if ("-999".equals(infoBeen.getError())) {
                            UserUtils.clearUserInfo();
                            Intent intent = new Intent(PersonalInforActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(PersonalInforActivity.this, infoBeen.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(PersonalInforActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page calls are paired. onResume starts the page record under this name,
        // and onPause ends it with the same name.
        MobclickAgent.onPageStart("PersonalInforActivity"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalInforActivity");
        MobclickAgent.onPause(this);
    }
}
