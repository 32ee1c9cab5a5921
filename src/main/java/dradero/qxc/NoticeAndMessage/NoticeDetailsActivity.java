/*
 * Shows one announcement page in a WebView, taking its address from the "noticeUrl" extra that
 * NoticeActivity puts on the intent. onCreate binds the view and reads the extra before calling
 * init, because init uses both.
 */
package dradero.qxc.NoticeAndMessage;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;

/**
 * 公告详情
 */
public class NoticeDetailsActivity extends BaseHeaderActivity {
    private WebView mWebView;
    private String Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        setHeaderCenterTextStr("公告详情");
        bindLayout();
        getUrl();
        init();
    }

    private void bindLayout() {
        mWebView = (WebView) findViewById(R.id.web);
    }

    private void getUrl() {
        Url = getIntent().getStringExtra("noticeUrl");
    }

    private void init() {
        mWebView.getSettings().setBuiltInZoomControls(true);  //显示放大缩小 controler
        mWebView.getSettings().setUseWideViewPort(true); // 使用宽视口
        mWebView.getSettings().setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link clicks loading inside this WebView instead of
        // handing them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("https://" + Url);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoticeDetailsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoticeDetailsActivity");
        MobclickAgent.onPause(this);
    }

}
