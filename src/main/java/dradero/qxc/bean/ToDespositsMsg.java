/*
 * Serializable holder pairing an int flag with a bid id. An unset flag reads as 0 and an unset bid
 * id as null.
 */
package dradero.qxc.bean;

import java.io.Serializable;

public class ToDespositsMsg implements Serializable {
    private int flag;

    private String bidId;

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
