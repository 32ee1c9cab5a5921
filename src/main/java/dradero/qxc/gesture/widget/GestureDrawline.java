/*
 * Draws a nine-point lock grid, records the points a finger passes over, and hands the result to a
 * callback when the finger lifts. Touch events update states and code: down clears the last
 * gesture, down and move select the point under the finger, and up passes the code to onInput.
 * onInput either just reports the code or compares it with password, marking the points wrong on a
 * mismatch. onDraw reads the same states and code, so each change ends in invalidate().
 * clearDrawlineState schedules a reset, and the next touch down cancels it.
 */
package dradero.qxc.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import dradero.qxc.gesture.common.Constants;

/**
 * Draws the 3x3 points and the lines between them, and turns a touch into a code such as "1478".
 */
public class GestureDrawline extends View {
    /**
     * When true, onInput compares the code against password instead of only reporting it.
     */
    private boolean isVerify;
    private String password;
    private GestureCallBack callBack;
    /**
     * When false, onTouchEvent returns false, so touches are not consumed and the drawing stays as
     * it is.
     */
    private boolean isEnable = true;
    // Point states (Constants.POINT_STATE_*), index 0..8 for points 1..9
    private int[] states = new int[9];
    // The numbers of the joined points, in order
    private StringBuilder code = new StringBuilder();
    /**
     * True between down and up; while it is true, onDraw draws a trailing line to the finger.
     */
    private boolean drawing;
    /**
     * Last touch position, used as the end of the trailing line in onDraw.
     */
    private float moveX, moveY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Clears the grid; posted by clearDrawlineState and removed again by the next touch down.
     */
    private Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public GestureDrawline(Context context, boolean isVerify, String password, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.password = password;
        this.callBack = callBack;
    }

    // Point geometry: a 3x3 grid filling the centred square of the view, point i (0..8) in row i / 3, column i % 3.
    private float side() {
        // Side of the largest centred square; a 900x1200 view gives 900, so each cell is 300.
        return Math.min(getWidth(), getHeight());
    }

    private float centerX(int i) {
        // In a 900x1200 view, point 4 (the centre) gets x = 0 + 1.5 * 300 = 450.
        return (getWidth() - side()) / 2 + (i % 3 + 0.5f) * side() / 3;
    }

    private float centerY(int i) {
        // In the same view, point 4 gets y = (1200 - 900) / 2 + 1.5 * 300 = 600.
        return (getHeight() - side()) / 2 + (i / 3 + 0.5f) * side() / 3;
    }

    // The point within a third of a cell of (x, y), or -1
    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // The hit radius is side / 9, which is 100 for a side of 900; centres are 300 apart,
            // so at most one point can match.
            if (Math.hypot(x - centerX(i), y - centerY(i)) <= side() / 9) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return false;
        }
        moveX = event.getX();
        moveY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Otherwise a clear still pending from the last gesture would wipe the new one.
                removeCallbacks(clearTask);
                reset();
                drawing = true;
                // fall through: the down point may already hit a point
            case MotionEvent.ACTION_MOVE:
                int i = pointAt(moveX, moveY);
                // Only a normal point is taken, so each number appears at most once in code;
                // points the finger crosses between hits are not added.
                if (i >= 0 && states[i] == Constants.POINT_STATE_NORMAL) {
                    states[i] = Constants.POINT_STATE_SELECTED;
                    // Appends the 1-based number, so dragging along the top row gives "123".
                    code.append(i + 1);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A tap or drag that hits no point reports nothing.
                if (code.length() > 0) {
                    onInput(code.toString());
                }
                break;
        }
        // Redraws after every event so the trailing line follows the finger.
        invalidate();
        return true;
    }

    private void onInput(String input) {
        if (!isVerify) {
            callBack.onGestureCodeInput(input);
        } else if (input.equals(password)) {
            callBack.checkedSuccess();
        } else {
            // All points of this gesture turn wrong, which switches onDraw to the wrong colour
            // until the next reset.
            for (int i = 0; i < 9; i++) {
                if (states[i] == Constants.POINT_STATE_SELECTED) {
                    states[i] = Constants.POINT_STATE_WRONG;
                }
            }
            callBack.checkedFail();
        }
    }

    private void reset() {
        // The fresh array sets every state to 0.
        states = new int[9];
        code.setLength(0);
        invalidate();
    }

    void clearDrawlineState(long delayMs) {
        // The view's handler runs the reset after delayMs unless a touch down removes it first.
        postDelayed(clearTask, delayMs);
    }

    void setIsEnable(boolean enable) {
        isEnable = enable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = side() / 10;
        // onInput marks every selected point wrong at once, so testing the first point of code is
        // enough to choose the colour.
        boolean wrong = code.length() > 0 && states[code.charAt(0) - '1'] == Constants.POINT_STATE_WRONG;
        int color = wrong ? Color.parseColor("#c70c1e") : Color.parseColor("#3399ff");
        // For a side of 900 the ring radius is 90, the line width 18 and the inner dot radius 30.
        paint.setStrokeWidth(r / 5);
        paint.setColor(color);
        for (int k = 1; k < code.length(); k++) {
            // Digits map back to indices, so '1' gives 0.
            int a = code.charAt(k - 1) - '1', b = code.charAt(k) - '1';
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        // The trailing line to the finger is drawn only while the finger is down and at least one
        // point has been hit.
        if (drawing && code.length() > 0) {
            int last = code.charAt(code.length() - 1) - '1';
            canvas.drawLine(centerX(last), centerY(last), moveX, moveY, paint);
        }
        // Rings are drawn last so they cover the line ends; untouched points get a grey ring only.
        for (int i = 0; i < 9; i++) {
            boolean normal = states[i] == Constants.POINT_STATE_NORMAL;
            paint.setColor(normal ? Color.LTGRAY : color);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX(i), centerY(i), r, paint);
            paint.setStyle(Paint.Style.FILL);
            if (!normal) {
                canvas.drawCircle(centerX(i), centerY(i), r / 3, paint);
            }
        }
    }

    /**
     * Exactly one of these is called each time a finger lifts with a non-empty code.
     */
    public interface GestureCallBack {
        // Edit mode: the code just drawn
        void onGestureCodeInput(String inputCode);

        // Verify mode: the code matched the password
        void checkedSuccess();

        // Verify mode: the code did not match
        void checkedFail();
    }
}
