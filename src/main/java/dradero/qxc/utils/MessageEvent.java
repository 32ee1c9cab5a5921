/*
 * Event payload types; setMianPadgeId carries a single int id, returned unchanged by
 * getMainPadgeId.
 */
package dradero.qxc.utils;

public class MessageEvent {
    public static class setMianPadgeId {
        private int id;

        public setMianPadgeId(int id) {
            this.id = id;
        }
        public int getMainPadgeId(){
            return id;
        }
    }

}
