/*
 * Integer codes for a gesture point's drawing state: normal, selected or wrong.
 */
package dradero.qxc.gesture.common;

public class Constants {
    // 获取点都状态
    // 正常
    public static final int POINT_STATE_NORMAL = 0;
    // 选中
    public static final int POINT_STATE_SELECTED = 1;
    // 错误
    public static final int POINT_STATE_WRONG = 2;
}
