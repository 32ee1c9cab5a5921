/*
 * Base activity that acts as its own click listener and forwards a click only if more than
 * MIN_CLICK_DELAY_TIME ms have passed since the last forwarded one. Subclasses override
 * onNoDoubleClick.
 */
package dradero.qxc.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 所有activity的基类,防止重复点击
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Clicks closer together than this are dropped.
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starts at 0, so the first click always passes.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so a click exactly 500 ms after the last one is dropped. The
        // time is per activity.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected void onNoDoubleClick(View v) {
    }
}
