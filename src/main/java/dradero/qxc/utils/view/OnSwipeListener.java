package dradero.qxc.utils.view;

/**
 * Implementers must provide all four directions; callbacks carry no gesture data.
 */
public interface OnSwipeListener {
    //上滑
    void onSwipeUp();
    //下滑
    void onSwipeDown();
    //右滑
    void onSwipeRight();
    //左滑
    void onSwipeLeft();

}
