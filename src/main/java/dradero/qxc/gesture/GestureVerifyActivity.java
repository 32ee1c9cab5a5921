/*
 * Gesture-unlock screen: it reads the current user's stored gesture code, hands it to a
 * GestureContentView drawn inside the gesture container, and reacts through that view's callback.
 * A match opens MainActivity and closes this screen. Each miss lowers a five-try counter. The last
 * miss disables input and, after a one-second sleep on a worker thread, sends a message whose
 * handler starts a ten-second countdown that re-enables input. Two text links lead to the
 * forget-gesture screen or to login with another account.
 */
package dradero.qxc.gesture;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import dradero.qxc.login.LoginActivity;
import dradero.qxc.utils.UserGesturePwUtils;
import dradero.qxc.utils.UserUtils;

public class GestureVerifyActivity extends BaseActivity {
    /**
     * Message code sent by the lockout thread; onDestroy removes any that are still pending.
     */
    private static final int CountDownTimerBegin = 0;
    private GestureContentView mGestureContentView;
    private TextView mTextTip, mTextForget, mTextOther;
    private FrameLayout mGestureContainer;
    private String currentUserPw;
    /**
     * Tries left before lockout; checkedFail decrements it and the countdown's onFinish resets it
     * to 5.
     */
    private int verifyCount = 5;
    private LinearLayout llStatus;
    private LoginBean loginBean;

    /**
     * Built during construction on the main thread, so the countdown is started on that thread's
     * looper rather than on the sleeping worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CountDownTimerBegin:
                    countDownTimer.start();
                    break;
            }
        }
    };

    /**
     * Runs for 10 s with 1 s ticks while gesture input is disabled.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left using integer division, e.g. 7400 ms becomes 7s.
            mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>"
                    + String.valueOf(millisUntilFinished / 1000) + "s</font>"));
        }

        @Override
        public void onFinish() {
            // Ends the lockout: hides the tip, restores five tries and lets the user draw again.
            mTextTip.setVisibility(View.INVISIBLE);
            verifyCount = 5;
            mGestureContentView.setIsEnable(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);

        // Expected gesture for the logged-in phone number, or an empty string when none is saved;
        // it must be read before setUpViews because the content view receives it at construction.
        currentUserPw = (String) UserGesturePwUtils.getUserGesturePw(this, UserUtils.getCurrentUserTel(), "");
        setUpViews();
        setUpListeners();
    }

    private void getIntentMsg() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            loginBean = (LoginBean) bundle.getSerializable("LoginMessage");
        }
    }

    private void setUpViews() {
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        mTextOther = (TextView) findViewById(R.id.text_other_account);
        llStatus = (LinearLayout) findViewById(R.id.ll_status);
        // The status-bar spacer is shown only on API 19 and above and is removed from layout below
        // that.
        if (Build.VERSION.SDK_INT >= 19) {
            llStatus.setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT < 19) {
            llStatus.setVisibility(View.GONE);
        }
        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, true,
                currentUserPw, new GestureDrawline.GestureCallBack() {

            // Raw input is ignored here; only the match and mismatch callbacks act.
            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {
                // Clears the drawn path with 0L before leaving, while failures pass 1300L.
                mGestureContentView.clearDrawlineState(0L);
                Toast.makeText(GestureVerifyActivity.this, "密码正确",
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(GestureVerifyActivity.this, MainActivity.class);
                // CLEAR_TOP removes activities stacked above an existing MainActivity, and
                // finishing this screen keeps back navigation from returning to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                GestureVerifyActivity.this.finish();
            }

            @Override
            public void checkedFail() {
                // Example: starting at 5, misses leave 4, 3, 2 and 1, each with a shaken warning,
                // and the fifth miss reaches 0 and takes the lockout branch.
                verifyCount--;
                if (verifyCount > 0) {
                    mGestureContentView.clearDrawlineState(1300L);
                    mTextTip.setVisibility(View.VISIBLE);
                    mTextTip.setText(Html.fromHtml("密码错误,"
                            + "还有" + String.valueOf(verifyCount) + "次机会"));
                    // 左右移动动画
                    Animation shakeAnimation = AnimationUtils.loadAnimation(
                            GestureVerifyActivity.this, R.anim.shake);
                    mTextTip.startAnimation(shakeAnimation);
                } else if (verifyCount == 0) {
                    // Input is turned off before the countdown begins, and the count stays at 0
                    // until onFinish restores it.
                    mGestureContentView.setIsEnable(false);
                    mGestureContentView.clearDrawlineState(1300L);
                    mTextTip.setText(Html
                            .fromHtml("<font color='#c70c1e'>错误次数达到上限，锁定一分钟</font>"));

                    // Sleeps one second off the main thread, then passes the timer start to the
                    // handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(CountDownTimerBegin);
                        }
                    }).start();
                }
            }
        });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);
    }

    private void setUpListeners() {
        // Both links use this activity as their listener; their clicks are handled in
        // onNoDoubleClick.
        mTextForget.setOnClickListener(this);
        mTextOther.setOnClickListener(this);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);

        switch (v.getId()) {
            case R.id.text_forget_gesture:
                // Stores "main" as the source in preferences before opening the forget-gesture
                // screen, where GestureUtils.getSouce can read it back.
                GestureUtils.setSouce("main");
                startActivity(new Intent(this, ForgetGestureActivity.class));
                break;
            case R.id.text_other_account:
                // Opens login for another account, clearing activities above an existing
                // LoginActivity; this screen does not finish itself here.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start and resume calls are paired with the end and pause calls in
        // onPause.
        MobclickAgent.onPageStart("GestureVerifyActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GestureVerifyActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending start message and stops a running countdown, so neither one updates this
        // activity's views after it is destroyed.
        handler.removeMessages(CountDownTimerBegin);
        countDownTimer.cancel();
    }
}
