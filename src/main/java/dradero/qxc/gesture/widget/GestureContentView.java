package dradero.qxc.gesture.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the gesture drawline. isVerify false: every code goes to onGestureCodeInput; true: it is
 * checked against password.
 */
public class GestureContentView extends FrameLayout {
    private GestureDrawline drawline;

    public GestureContentView(Context context, boolean isVerify, String password, GestureDrawline.GestureCallBack callBack) {
        super(context);
        drawline = new GestureDrawline(context, isVerify, password, callBack);
        addView(drawline);
    }

    // Adds this view to parent, filling it
    public void setParentView(ViewGroup parent) {
        parent.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // After delayMs, clears the lines and sets every point back to normal
    public void clearDrawlineState(long delayMs) {
        drawline.clearDrawlineState(delayMs);
    }

    public void setIsEnable(boolean enable) {
        drawline.setIsEnable(enable);
    }
}
