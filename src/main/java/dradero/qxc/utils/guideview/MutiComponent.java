/*
 * Supplies a Guide component: a white, centred two-line TextView placed below the hole, centred
 * across it and 20 px further down. getView builds a new view on each call and uses the inflater
 * only for its context.
 */
package dradero.qxc.utils.guideview;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The coupon tip, centred below the target.
 */
public class MutiComponent implements Component {

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 20;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        TextView tv = new TextView(inflater.getContext());
        tv.setText("↑\n您有新的优惠券，点击查看");
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        // The size is in sp, the TextView default unit.
        tv.setTextSize(16);
        return tv;
    }
}
