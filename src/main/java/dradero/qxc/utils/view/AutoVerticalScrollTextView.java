/*
 * A TextSwitcher that serves as its own factory, so both of its TextViews come from makeView:
 * single-line, cut off with an ellipsis at the end, 14 sp and dark grey. next installs the slide
 * animations once, and later calls change nothing because the in-animation is already set.
 */
package dradero.qxc.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One line of text. After next(), each setText slides the new text in from below and the old one
 * out at the top.
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory is set in the constructor, where TextSwitcher builds its two children from
        // it before any setText.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(14);
        tv.setTextColor(Color.parseColor("#333333"));
        return tv;
    }

    public void next() {
        if (getInAnimation() == null) {
            setInAnimation(slide(1f, 0f));
            setOutAnimation(slide(0f, -1f));
        }
    }

    private Animation slide(float fromY, float toY) {
        // The Y values are fractions of the view's own height: 1 is one height below and -1 is one
        // height above.
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // Both the slide in and the slide out take 500 ms.
        a.setDuration(500);
        return a;
    }
}
