/*
 * Shows the page named by the launching intent's "url" extra in a WebView with JavaScript enabled.
 * Page scripts can call two methods on an object exposed as jsObj. Both methods send users who are
 * not logged in to login or registration. For logged-in users, both post a setMianPadgeId(1) event
 * on the default EventBus and return to MainActivity. The back key walks the WebView history
 * before it leaves the screen.
 */
package dradero.qxc.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.base.BaseHeaderActivity;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.login.RegisterActivity;
import dradero.qxc.utils.MessageEvent;
import dradero.qxc.utils.UserFirstCouponUtils;
import dradero.qxc.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;

public class BannerWebActivity extends BaseHeaderActivity {
    private WebView mWebView;
    private String url;
    /**
     * Public static flags that toMy sets to true for logged-in users; nothing in this class reads
     * or resets them.
     */
    public static boolean ishasRed = false;
    public static boolean ishasTip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_web);
        mWebView = (WebView) findViewById(R.id.web);
        setHeaderCenterTextStr("活动");
        getMsg();
        showWebView();
    }

    /**
     * 拿到传过来的消息
     */
    public void getMsg() {
        // Read once in onCreate, before showWebView loads it.
        url = getIntent().getStringExtra("url");
    }

    @SuppressLint("JavascriptInterface")
    private void showWebView() {
        try {
            mWebView.requestFocus();
            mWebView.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Consumes only the back key-down while history exists; in every other case it
                    // returns false, so the activity handles back as usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                    return false;
                }
            });

            WebSettings webSettings = mWebView.getSettings();
            // 设置与Js交互的权限
            webSettings.setJavaScriptEnabled(true);
            // 设置默认字体编码
            webSettings.setDefaultTextEncodingName("utf-8");

            // 设置WebViewClient
            mWebView.setWebViewClient(new WebViewClient());
            // A plain WebViewClient keeps link navigation inside this WebView, and page scripts
            // reach the @JavascriptInterface methods below under the name jsObj.
            mWebView.addJavascriptInterface(getHtmlObject(), "jsObj");
            mWebView.loadUrl(url);
        } catch (Exception e) {
            // Any exception during setup is only printed, and the screen stays open.
            e.printStackTrace();
        }
    }

    private Object getHtmlObject() {
        Object insertObj = new Object() {
            @JavascriptInterface
            public void toMy() {
                // A user who is not logged in gets the login screen tagged ToLogin=activities, and
                // this page stays on the stack.
                if (!UserUtils.isLogined()) {
                    Intent intent = new Intent(BannerWebActivity.this, LoginActivity.class);
                    intent.putExtra("ToLogin", "activities");
                    startActivity(intent);
                } else {
                    ishasRed = true;
                    ishasTip = true;

                    // Writes "-1" only when this phone number has no first-coupon value yet, so an
                    // existing value is kept.
                    if ("".equals(UserFirstCouponUtils.getFirstCoupon(BannerWebActivity.this, UserUtils.getCurrentUserTel(), ""))) {
                        UserFirstCouponUtils.saveFirstCoupon(BannerWebActivity.this, UserUtils.getCurrentUserTel(), "-1");
                    }
                    // Posts the page-id event, then starts MainActivity with ToMy=activities;
                    // CLEAR_TOP together with finish removes this page.
                    EventBus.getDefault().post(new MessageEvent.setMianPadgeId(1));
                    Intent intent = new Intent(BannerWebActivity.this, MainActivity.class);
                    intent.putExtra("ToMy", "activities");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }

            @JavascriptInterface
            public void toRegister() {
                // Same split as toMy: guests get registration tagged toRegister=red, and logged-in
                // users get the same event and return to MainActivity, but without the ToMy extra,
                // the flag changes or the coupon write.
                if (!UserUtils.isLogined()) {
                    Intent intent = new Intent(BannerWebActivity.this, RegisterActivity.class);
                    intent.putExtra("toRegister", "red");
                    startActivity(intent);
                } else {
                    EventBus.getDefault().post(new MessageEvent.setMianPadgeId(1));
                    Intent intent = new Intent(BannerWebActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        };
        return insertObj;
    }
}
