/*
 * A plain View with only the layout-inflation constructor and no drawing of its own.
 */
package dradero.qxc.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulRingProgressView extends View {

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
