package dradero.qxc.NoticeAndMessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.MessageDetailsBeen;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 我的消息详情页面
 */
public class MessageDetailsActivity extends BaseHeaderActivity {
    private TextView tvTitle, tvContent, tvHelloword, tvDate;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        setHeaderCenterTextStr("我的消息");

        getId();

        bindLayout();
        if (id != null) {
            initData(id);
        }
    }

    private void bindLayout() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvHelloword = (TextView) findViewById(R.id.tv_helloword);
    }

    private void getId() {
        id = getIntent().getStringExtra("messageid");
    }

    private void initData(String id) {
        Map<String, String> body = new HashMap<>();
        body.put("token", UserUtils.getUserToken());
        body.put("id", id);
        NetTools netTools = new NetTools();
        netTools.postRequest(this, "https://www.lottery.example/app/services?opt=254", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                MessageDetailsBeen messageDetailsBeen = gson.fromJson(result, MessageDetailsBeen.class);

                if (messageDetailsBeen == null) {
                    Toast.makeText(MessageDetailsActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(messageDetailsBeen.getError())) {
                    tvTitle.setText(messageDetailsBeen.getTitle());
                    tvDate.setText(messageDetailsBeen.getTime());
                    tvContent.setText(messageDetailsBeen.getContent());
                    tvHelloword.setVisibility(View.VISIBLE);
                } else if ("-999".equals(messageDetailsBeen.getError())) {
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(MessageDetailsActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(MessageDetailsActivity.this, messageDetailsBeen.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(MessageDetailsActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageDetailsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageDetailsActivity");
        MobclickAgent.onPause(this);
    }
}
