/*
 * Invite-a-friend screen that fetches share content from the server and opens a share panel with
 * it. onCreate sends the request, and the response callback stores the parsed result in shareBeen1
 * only when its error field is "-1". Tapping the share image opens the panel if that field is set,
 * or otherwise repeats the request. A "-999" response clears the stored user info and opens the
 * login screen. onResume and onPause report page start and end to analytics.
 */
package dradero.qxc.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.bean.ShareBeen;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class InviteActivity extends BaseHeaderActivity{
    private TextView tvRule;
    private ImageView ivShare;
    /**
     * Null until a response with error "-1" arrives. showShare reads its results without checks,
     * so it is called only after this is set.
     */
    private ShareBeen shareBeen1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ShareSDK.initSDK(this);
        setHeaderCenterTextStr("邀请好友");
        tvRule= (TextView) findViewById(R.id.tv_rule);
        ivShare= (ImageView) findViewById(R.id.tv_share);
        tvRule.setText(Html.fromHtml("<u>查看规则说明</u>"));
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the data is missing, the tap only re-requests it and does not open the
                // panel, so the user must tap again after a successful reply.
                if(shareBeen1!=null){
                    showShare();
                }else {
                    initData();
                }
            }
        });
        // Requesting on creation means the data is usually ready by the first tap.
        initData();
    }
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        //新浪微博和QQ去掉分享
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.addHiddenPlatform(QQ.NAME);

        oks.setTitle(shareBeen1.getResults().getLinkTitle());

        oks.setTitleUrl("https://www.invite-site.example");
        oks.setText(shareBeen1.getResults().getLinkContent());

        oks.setUrl(shareBeen1.getResults().getLinkUrl());
        oks.setImageUrl("http://www.invite-site.example/public/app_images/logo-App.png");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("https://www.invite-site.example");

        // 启动分享GUI
        oks.show(this);
    }
    private void initData() {
        Map<String, String> body = new HashMap<String, String>();
        body.put("token", UserUtils.getUserToken());
        NetTools netTools = new NetTools();
        netTools.postRequest(this, "https://www.invite-site.example/app/services?opt=309", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                ShareBeen shareBeen;
                try {
                    // Malformed JSON is turned into null, so it gets the same toast as an empty
                    // result.
                    shareBeen = gson.fromJson(result, ShareBeen.class);
                } catch (JsonSyntaxException e) {
                    shareBeen = null;
                }
                if (shareBeen == null) {
                    Toast.makeText(InviteActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(shareBeen.getError())) {
                        shareBeen1=shareBeen;

                } else if ("-999".equals(shareBeen.getError())) {
                    UserUtils.clearUserInfo();
                    Intent intent = new Intent(InviteActivity.this, LoginActivity.class);
                    // CLEAR_TOP finishes any activities above an existing LoginActivity in the
                    // task. This screen is not finished explicitly.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // Any other error code shows the server's own message.
                    Toast.makeText(InviteActivity.this, shareBeen.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                Toast.makeText(InviteActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end calls are paired across onResume and onPause, so the recorded page
        // time covers only the time the screen is in the foreground.
        MobclickAgent.onPageStart("InviteActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InviteActivity");
        MobclickAgent.onPause(this);
    }
}
