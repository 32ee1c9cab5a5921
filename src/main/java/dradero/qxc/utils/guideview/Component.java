/*
 * Declares what a guide component supplies: its anchor side, fit alignment, x and y offsets and an
 * inflated view, with constant values for each choice.
 */
package dradero.qxc.utils.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /**********hole shape******/
    int CIRCLE = 1;
    int ROUNDRECT = 0;
    /*************arrow_position************/
    int ANCHOR_LEFT=1;
    int ANCHOR_TOP=2;
    int ANCHOR_RIGHT=3;
    int ANCHOR_BOTTOM=4;
    int ANCHOR_OVER=5;
    /****************direction************/
    int FIT_START=0x00000010;
    int FIT_END=0x00000030;
    int FIT_CENTER=0x00000020;

    int getAnchor();
    int getFitPosition();
    int getXOffset();
    int getYOffset();
    View getView(LayoutInflater inflater);
}
