/*
 * Shows the user agreement as a web page inside a WebView with zoom controls, fit-to-width layout
 * and JavaScript turned on. It adds no click handling of its own beyond the base class, and it
 * reports page visits to analytics.
 */
package dradero.qxc.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;

public class UserAgreeActivity extends BaseHeaderActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agree);

        setHeaderCenterTextStr("金桥用户协议");

        mWebView = (WebView) findViewById(R.id.web);
        // 设置可以支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        // The wide viewport together with overview mode fits the page's width to the screen when
        // it first loads.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("https://www.jinqiao.example/instructionForApp");
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // No view ids are handled here, so clicks are handled only by the base class through
        // super.
        switch (v.getId()) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserAgreeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserAgreeActivity");
        MobclickAgent.onPause(this);
    }
}
