/*
 * Carries a bidId and an int type to the loan list screen through an Intent; it is Serializable,
 * with setters.
 */
package dradero.qxc.bean;

import java.io.Serializable;

/**
 * 借款列表所需的标信息
 */
public class ToPledgeMsg implements Serializable {

    private String bidId;
    /**
     * An int that is 0 unless setType is called.
     */
    private int type;

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
