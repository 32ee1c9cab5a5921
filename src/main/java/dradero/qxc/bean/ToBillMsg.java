/*
 * Carries one investment's title, id, bidId and total income to the bill screen. It is
 * Serializable, with setters, so it can go through an Intent.
 */
package dradero.qxc.bean;

import java.io.Serializable;

/**
 * 账单页所需的投资信息
 */
public class ToBillMsg implements Serializable {

    private String title;
    private String id;
    private String bidId;
    /**
     * The total income is text, in the same form as the String amounts in the reply beans.
     */
    private String totalcome;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getTotalcome() {
        return totalcome;
    }

    public void setTotalcome(String totalcome) {
        this.totalcome = totalcome;
    }
}
