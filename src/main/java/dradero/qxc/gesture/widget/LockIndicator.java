/*
 * Shows a small 3x3 grid, fills each point whose number is in path and outlines the rest, and
 * redraws on each setPath.
 */
package dradero.qxc.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small 3x3 map of the gesture points; the points of the path are filled.
 */
public class LockIndicator extends View {
    private String path = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        this.path = path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells come from the smaller side, and the grid starts at the top-left corner rather than
        // being centred.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        paint.setStrokeWidth(2);
        for (int i = 0; i < 9; i++) {
            // Point i is lit when its number '1' + i appears anywhere in path; order is ignored,
            // so "123" and "321" look the same.
            boolean lit = path.indexOf('1' + i) >= 0;
            paint.setStyle(lit ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(lit ? Color.parseColor("#3399ff") : Color.LTGRAY);
            canvas.drawCircle((i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell / 3, paint);
        }
    }
}
