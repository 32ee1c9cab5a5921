package dradero.qxc.investe.introduction;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;

/**
 * 产品介绍
 */
public class IntroductionActivity extends BaseHeaderActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        setHeaderCenterTextStr("产品介绍");
        String Url=getIntent().getStringExtra("loadUrl");
        mWebView = (WebView) findViewById(R.id.web);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport and overview mode together fit a wide page to the screen width when it
        // first opens.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setJavaScriptEnabled(true);  //设置支持Javascript脚本语言
        // With a plain WebViewClient set, links open inside this view instead of an outside
        // browser.
        mWebView.setWebViewClient(new WebViewClient());  //在当前WebView内加载页面
        mWebView.loadUrl("https://"+Url);

    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        v.getId();
    }

    /**
     * Tracks this page by name; onPause ends it under the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IntroductionActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IntroductionActivity");
        MobclickAgent.onPause(this);
    }

}
