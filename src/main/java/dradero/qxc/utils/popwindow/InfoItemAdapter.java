/*
 * Holds only a callback for selecting an item by position.
 */
package dradero.qxc.utils.popwindow;

public class InfoItemAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int position);
    }
}
