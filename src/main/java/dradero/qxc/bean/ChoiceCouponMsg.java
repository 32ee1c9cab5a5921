/*
 * Serializable holder that pairs a bid id with an investment amount, both kept as text, so the
 * pair can be passed as a single Intent or Bundle extra.
 */
package dradero.qxc.bean;

import java.io.Serializable;

public class ChoiceCouponMsg implements Serializable {
    private String bidId;
    private String investAmount;

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }
}
