package dradero.qxc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import dradero.qxc.base.BaseActivity;

import org.robolectric.shadows.ShadowToast;

/** A finger on the screens: clicks past BaseActivity's double-click guard, and gesture drawings. */
public final class Touch {

    private Touch() {
    }

    private static long lastClick;

    /**
     * Clicks the view once the screen has done its pending work and BaseActivity's 500 ms guard
     * against double clicks (wall-clock time) has passed.
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(Math.max(0, lastClick + BaseActivity.MIN_CLICK_DELAY_TIME + 10 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        lastClick = System.currentTimeMillis();
    }

    /** Clicks the view and returns the toast that follows, once the service has answered. */
    public static String tap(View view) {
        ShadowToast.reset();
        click(view);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Touches down on the first point of the code ("1478": points 1..9, row by row), moves over
     * the others and lifts; the points lie on GestureDrawline's 3x3 grid in its centred square.
     */
    public static void draw(Activity screen, String code) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0);
        View line = content.getChildAt(0);
        float side = Math.min(line.getWidth(), line.getHeight());
        for (int k = 0; k < code.length(); k++) {
            int i = code.charAt(k) - '1';
            float x = (line.getWidth() - side) / 2 + (i % 3 + 0.5f) * side / 3;
            float y = (line.getHeight() - side) / 2 + (i / 3 + 0.5f) * side / 3;
            touch(line, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (k == code.length() - 1) {
                touch(line, MotionEvent.ACTION_UP, x, y);
            }
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
