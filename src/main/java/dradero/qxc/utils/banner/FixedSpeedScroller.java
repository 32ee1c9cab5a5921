/*
 * Ignores the duration a caller passes to startScroll and uses the configured mDuration instead,
 * so a pager driven by this scroller pages at one set speed.
 */
package dradero.qxc.utils.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * A Scroller whose every scroll takes mDuration ms.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Stays 250 ms until setmDuration is called.
     */
    private int mDuration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
