package dradero.qxc.BannerSetting;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * A PtrClassicFrameLayout that does not pull while its ViewPager is swiped sideways.
 */
public class PtrHTFrameLayout extends PtrClassicFrameLayout {
    private ViewPager viewPager;
    private int touchSlop;
    private float downX, downY;
    // The touch began on the pager and has not yet moved past the slop
    private boolean undecided;
    private boolean sideways;

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            undecided = onPager(e);
            sideways = false;
        } else if (action == MotionEvent.ACTION_MOVE && undecided) {
            float dx = Math.abs(e.getX() - downX), dy = Math.abs(e.getY() - downY);
            if (Math.max(dx, dy) > touchSlop) {
                undecided = false;
                sideways = dx > dy;
            }
        }
        // Moves of a sideways swipe, or of one not yet known, go to the children only
        if (action == MotionEvent.ACTION_MOVE && (undecided || sideways)) {
            return dispatchTouchEventSupper(e);
        }
        return super.dispatchTouchEvent(e);
    }

    private boolean onPager(MotionEvent e) {
        if (viewPager == null || !viewPager.isShown()) {
            return false;
        }
        int[] pager = new int[2], frame = new int[2];
        viewPager.getLocationInWindow(pager);
        getLocationInWindow(frame);
        float x = e.getX() + frame[0] - pager[0], y = e.getY() + frame[1] - pager[1];
        return x >= 0 && y >= 0 && x < viewPager.getWidth() && y < viewPager.getHeight();
    }
}
