/*
 * Lets the user draw a new gesture pattern twice and saves it once both draws match. The drawing
 * view reports each finished pattern to a callback, which rejects input that is too short, keeps
 * the first valid draw in mFirstPassword and compares the next valid draw with it. On a match, any
 * login data passed in the intent is stored, the pattern is saved with the current phone number,
 * and the screen routes on GestureUtils' source value. On a mismatch the tip shakes and the
 * drawing stays briefly. The reset text starts the two-draw cycle over, and the back key is
 * blocked.
 */
package dradero.qxc.gesture;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.base.BaseActivity;
import dradero.qxc.bean.LoginBean;
import dradero.qxc.gesture.widget.GestureContentView;
import dradero.qxc.gesture.widget.GestureDrawline;
import dradero.qxc.gesture.widget.GestureUtils;
import dradero.qxc.gesture.widget.LockIndicator;
import dradero.qxc.utils.UserGesturePwUtils;
import dradero.qxc.utils.UserUtils;

import java.util.HashMap;

/**
 * 手势密码编制
 */
public class GestureEditActivity extends BaseActivity {
    // 提示绘制手势密码
    private TextView mTextTip;
    // 手势密码容器
    private FrameLayout mGestureContainer;
    // 手势密码视图
    private GestureContentView mGestureContentView;
    // 重绘手势密码
    private TextView mTextReset;
    // 是否为第一次输入
    private boolean mIsFirstInput = true;
    // 第一次输入的密码
    private String mFirstPassword = null;
    private LockIndicator mLockIndicator; //密码指示器
    private LinearLayout llStatus;
    /**
     * Set only when the starting intent has a "LoginMessage" extra; it is null when the screen is
     * opened without extras, as ForgetGestureActivity does.
     */
    private LoginBean loginBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);
        getIntentMsg();
        setUpViews();
        setUpListeners();
    }

    private void getIntentMsg() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null) {
            // A bundle that lacks this key also leaves loginBean null.
            loginBean = (LoginBean) bundle.getSerializable("LoginMessage");
        }
    }


    private void setUpViews() {
        llStatus = (LinearLayout) findViewById(R.id.ll_status);
        // The status bar strip is shown only on API 19 and above; between them, the two checks
        // cover every version.
        if (Build.VERSION.SDK_INT >= 19) { // 判断当前版本大于等于19，即SDK版本大于等于4.4
            llStatus.setVisibility(View.VISIBLE);
        }

        // 版本小于4.4，绘制默认的颜色
        if (Build.VERSION.SDK_INT < 19) {
            llStatus.setVisibility(View.GONE);
        }
        mTextReset = (TextView) findViewById(R.id.text_reset);
        mTextReset.setClickable(false); // 首次不能被点击
        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mGestureContentView = new GestureContentView(this, false, "",
                new GestureDrawline.GestureCallBack() {
                    @Override
                    public void onGestureCodeInput(String inputCode) {
                        // Validation runs before the first/second branch, so a short draw never
                        // becomes mFirstPassword. Its early return also skips the mIsFirstInput
                        // update at the end, so a short draw does not use up the first draw.
                        if (!isInputPassValidate(inputCode)) {
                            mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>" + "最少链接4个点, 请重新输入" + "</font>"));
                            mGestureContentView.clearDrawlineState(0L);
                            return;
                        }
                        if (mIsFirstInput) {
                            mFirstPassword = inputCode;
                            // The indicator shows the first pattern while the user draws it again.
                            updateCodeList(inputCode);
                            mGestureContentView.clearDrawlineState(0L);
                            mTextReset.setClickable(true);
                            mTextTip.setText(R.string.setup_gesture_pattern_again);
                            mTextReset.setText(getString(R.string.reset_gesture_code));
                        } else {
                            if (inputCode.equals(mFirstPassword)) {
                                // With login data present, the token and phone number are stored
                                // before the pattern is saved, so the save below uses the newly
                                // signed-in number rather than an earlier one.
                                if(loginBean != null){
                                    //用户登录，保存登录成功信息
                                    HashMap<String, String> map = new HashMap<String,String>();
                                    map.put("login","Sucessed");
                                    map.put("ASD", UserUtils.getCurrentUserTel());
                                    MobclickAgent.onEvent(GestureEditActivity.this,"login",map);
                                    //用户成功登陆
                                    MobclickAgent.onProfileSignIn(loginBean.getResults().getToken());
                                    UserUtils.setUserToken(loginBean.getResults().getToken());
                                    UserUtils.setCurrentUserTel(loginBean.getResults().getTelNum());
                                }
                                Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                mGestureContentView.clearDrawlineState(0L);
                                UserGesturePwUtils.saveUserGesturePw(GestureEditActivity.this,UserUtils.getCurrentUserTel(),inputCode);
                                // "main" and "update" clear the source before leaving, while
                                // "register" keeps it. With any other value the pattern is saved
                                // but the screen stays open. FLAG_ACTIVITY_CLEAR_TOP brings an
                                // existing MainActivity in the task to the front and closes the
                                // screens above it.
                                if (GestureUtils.getSouce().equals("main")) {
                                    Intent chooseIntent = new Intent(GestureEditActivity.this, MainActivity.class);
                                    chooseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    GestureUtils.setSouce("");
                                    startActivity(chooseIntent);
                                    finish();
                                } else if (GestureUtils.getSouce().equals("register")) {
                                    Intent chooseIntent = new Intent(GestureEditActivity.this, MainActivity.class);
                                    chooseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(chooseIntent);
                                    finish();
                                } else if (GestureUtils.getSouce().equals("update")) {
                                    GestureUtils.setSouce("");
                                    finish();
                                }
                            } else {
                                mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                                // 左右移动动画
                                Animation shakeAnimation = AnimationUtils.loadAnimation(
                                        GestureEditActivity.this, R.anim.shake);
                                mTextTip.startAnimation(shakeAnimation);
                                // 保持绘制的线，1.3秒后清除
                                mGestureContentView.clearDrawlineState(1300L);
                            }
                        }
                        // Reached after the first valid draw and after every valid second draw, a
                        // mismatch included. After a mismatch, the next draw is compared with
                        // mFirstPassword again until reset is tapped.
                        mIsFirstInput = false;
                    }

                    @Override
                    public void checkedSuccess() {
                    }

                    @Override
                    public void checkedFail() {
                    }
                });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);
        // Starts the indicator empty before any draw.
        updateCodeList("");
    }

    private void setUpListeners() {
        mTextReset.setOnClickListener(this);
    }


    /**
     * 更新密码指示器
     */
    private void updateCodeList(String inputCode) {
        // 更新输入位置
        mLockIndicator.setPath(inputCode);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.text_reset:
                // mFirstPassword is not cleared here; the next valid draw overwrites it because
                // mIsFirstInput is true again.
                mIsFirstInput = true;
                updateCodeList("");
                mTextTip.setText(getString(R.string.set_gesture_pattern));
                break;
        }
    }

    private boolean isInputPassValidate(String inputPassword) {
        // Example: "123" is rejected and "1234" passes; an empty or null code fails through
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so it cannot close this screen; every other key
            // goes to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("GestureEditActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GestureEditActivity");
        MobclickAgent.onPause(this);
    }
}
