/*
 * Shows a guide from a GuideBuilder's settings. show measures the target's rect, builds a MaskView
 * holding one child per component and adds it at full size over the activity's decor view. The
 * mask lays each child out around the hole by the component's anchor and fit position, paints the
 * dim layer and handles touches. dismiss removes the mask and tells the listener. It depends on
 * show having run first, because the mask field is set only there. Child i of the mask matches
 * components index i because show adds the views in list order.
 */
package dradero.qxc.utils.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dimming overlay on the activity's decor view with a clear hole over the target view and the
 * components' views around it. A tap on the target dismisses it.
 */
public class Guide {
    private GuideBuilder builder;
    private boolean shouldCheckLocInWindow;
    private MaskView mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    // true: the hole is the target's whole rect in the window; false: its visible part
    public void setShouldCheckLocInWindow(boolean check) {
        shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        View target = builder.targetView;
        Rect hole = new Rect();
        if (shouldCheckLocInWindow) {
            int[] loc = new int[2];
            target.getLocationInWindow(loc);
            hole.set(loc[0], loc[1], loc[0] + target.getWidth(), loc[1] + target.getHeight());
        } else {
            target.getGlobalVisibleRect(hole);
        }
        // The hole is captured once here, so a target that moves later is not followed.
        mask = new MaskView(activity, hole);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : builder.components) {
            mask.addView(c.getView(inflater));
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mask,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    private void dismiss() {
        ((ViewGroup) mask.getParent()).removeView(mask);
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    // Where a component's view of the given size starts along one side of the hole
    private static int fit(int start, int end, int size, int fitPosition) {
        if (fitPosition == Component.FIT_START) {
            return start;
        }
        // FIT_END puts the view's far edge on end, and any other value centres it. For example,
        // start 100, end 300 and size 50 give 175.
        return fitPosition == Component.FIT_END ? end - size : (start + end - size) / 2;
    }

    private class MaskView extends ViewGroup {
        private Rect hole;
        private Path path = new Path();
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, Rect hole) {
            super(context);
            this.hole = hole;
            // A ViewGroup skips onDraw by default. This turns drawing on so the dim layer gets
            // painted.
            setWillNotDraw(false);
            // builder.alpha sets only the alpha of black: 0 gives no dimming and 255 solid black.
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            // The mask takes the full size it is offered, which is the decor view's because it is
            // added with MATCH_PARENT.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                // This lookup relies on the children having been added in the same order as
                // builder.components.
                Component c = builder.components.get(i);
                int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
                int x, y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        // The view's right edge meets the hole's left edge. ANCHOR_TOP works the
                        // same way above the hole.
                        x = hole.left - w;
                        y = fit(hole.top, hole.bottom, h, c.getFitPosition());
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = hole.right;
                        y = fit(hole.top, hole.bottom, h, c.getFitPosition());
                        break;
                    case Component.ANCHOR_TOP:
                        x = fit(hole.left, hole.right, w, c.getFitPosition());
                        y = hole.top - h;
                        break;
                    case Component.ANCHOR_BOTTOM:
                        x = fit(hole.left, hole.right, w, c.getFitPosition());
                        y = hole.bottom;
                        break;
                    default: // ANCHOR_OVER: centred on the target
                        x = fit(hole.left, hole.right, w, Component.FIT_CENTER);
                        y = fit(hole.top, hole.bottom, h, Component.FIT_CENTER);
                }
                // Offsets are added after anchoring. MutiComponent's y offset of 20 puts its text
                // 20 px below the hole.
                x += c.getXOffset();
                y += c.getYOffset();
                v.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // Under EVEN_ODD the hole lies inside the full rect and is covered twice, so it is
            // left unpainted.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRoundRect(new RectF(hole), builder.corner, builder.corner, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        // Takes every touch, except those on the target when it is not overlaid
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean onTarget = hole.contains((int) event.getX(), (int) event.getY());
            // Returning false on the down gives up the whole gesture to the views below. The mask
            // then never sees the matching up, so that tap does not reach dismiss here.
            if (event.getAction() == MotionEvent.ACTION_DOWN && onTarget && !builder.overlayTarget) {
                return false;
            }
            // A tap outside the hole dismisses only when outsideTouchable is set. Otherwise it is
            // still consumed below.
            if (event.getAction() == MotionEvent.ACTION_UP && (onTarget || builder.outsideTouchable)) {
                dismiss();
            }
            return true;
        }
    }
}
