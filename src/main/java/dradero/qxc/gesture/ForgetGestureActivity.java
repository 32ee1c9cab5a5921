/*
 * Asks the signed-in user for their login password before letting them set a new gesture pattern.
 * onCreate wires the views and shows the stored phone number masked. A tap on the confirm button
 * runs sure, which rejects an empty entry and otherwise calls VerifPw to post the password and
 * phone number to the server. A reply whose "error" is "-1" opens GestureEditActivity and closes
 * this screen; any other reply shows its "msg", and a failed or unreadable reply shows a network
 * error. The two eye icons swap with each other and toggle whether the password is shown.
 */
package dradero.qxc.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetGestureActivity extends BaseHeaderActivity{

    private EditText edtLoginPw;
    private ImageView ivInvisible;
    private ImageView ivVisible;
    private TextView tvSure;
    private TextView tvTel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_gesture);
        setHeaderCenterTextStr("请输入登录密码");

        edtLoginPw= (EditText) findViewById(R.id.edt_login_pw);
        tvSure= (TextView) findViewById(R.id.tv_sure);
        tvTel= (TextView) findViewById(R.id.tv_tel);
        ivInvisible= (ImageView) findViewById(R.id.iv_invisible);
        ivVisible= (ImageView) findViewById(R.id.iv_visible);

        // The click targets are registered with this activity, and the switch in onNoDoubleClick
        // picks the action by view id; tvTel gets no listener because it only displays.
        ivInvisible.setOnClickListener(this);
        ivVisible.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        // The same stored number that VerifPw later sends as "mobile".
        setTelnum(UserUtils.getCurrentUserTel());
    }
    /**
     * Example: "13812345678" becomes "138****5678". A non-empty number needs at least 7
     * characters, or substring throws. first3 holds the first three characters and last4 the last
     * four.
     */
    private void setTelnum(String telnum) {
        // 保留前三位和后四位，中间用*遮挡
        if (telnum.length()>0) {
            String first3 = telnum.substring(0, 3);
            String last4 = telnum.substring(telnum.length() -4, telnum.length());
            String middle = telnum.substring(3, telnum.length() -4);
            String maskedMiddle= middle.replaceAll(".", "*");
            String masked = first3+ maskedMiddle+last4;
            tvTel.setText(masked);
        }
    }

    private void sure(){
       String password= edtLoginPw.getText().toString().trim();

        // isnull only shows the toast and focuses the field; the length test below is what stops
        // the request. For example, "   " trims to "" and nothing is sent.
        isnull(password);
        if (password.length()!=0) {
            VerifPw(password);
        }

    }
    private void isnull(String password) {
        if (password.length() == 0) {
            Toast.makeText(ForgetGestureActivity.this.getApplication(), R.string.password_empty, Toast.LENGTH_SHORT).show();
            edtLoginPw.requestFocus();
        }
    }
    public void VerifPw(String passWord) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("opt", "261");
        map.put("password", passWord);
        map.put("mobile", UserUtils.getCurrentUserTel());
        NetTools net = new NetTools();
        net.postRequest(ForgetGestureActivity.this, "https://api.lending.example/app/services?", map, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    if (json == null) {
                        Toast.makeText(ForgetGestureActivity.this,
                                "系统升级中，请稍后再试", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // "-1" is the success value here; any other value, "0" included, shows the
                        // server's msg instead.
                        String ok = json.getString("error");
                        if ("-1".equals(ok)) {
                            // This intent carries no extras, so GestureEditActivity finds no
                            // LoginMessage and leaves the stored token and phone number as they
                            // are.
                            Intent intent = new Intent(ForgetGestureActivity.this, GestureEditActivity.class);
                            startActivity(intent);
                            // Closing here means the password prompt is not left under the gesture
                            // editor.
                            finish();
                        } else {
                            Toast.makeText(ForgetGestureActivity.this,
                                    json.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();

                        }

                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed, or one without "error" or "msg", ends here
                    // and is shown as a network failure.
                    e.printStackTrace();
                    Toast.makeText(ForgetGestureActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(ForgetGestureActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }


        });

    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()){
            case R.id.tv_sure:
                sure();
                break;
            // Tapping the closed-eye icon masks the text and brings up the open-eye icon; tapping
            // the open-eye icon does the reverse.
            case R.id.iv_invisible:
                ivInvisible.setVisibility(View.GONE);
                ivVisible.setVisibility(View.VISIBLE);
                edtLoginPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Places the cursor after the last character once the input type changes, so
                // typing continues at the end.
                edtLoginPw.setSelection(edtLoginPw.getText().length());
                break;
            case R.id.iv_visible:
                ivInvisible.setVisibility(View.VISIBLE);
                ivVisible.setVisibility(View.GONE);
                edtLoginPw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                edtLoginPw.setSelection(edtLoginPw.getText().length());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here is paired with onPageEnd in onPause, so the page time counts only the
        // period this screen is in front.
        MobclickAgent.onPageStart("ForgetGestureActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetGestureActivity");
        MobclickAgent.onPause(this);
    }
}
