/*
 * Serializable bean with three String fields for one row of the investment list; each getter and
 * setter only reads or writes its field, which stays null until set.
 */
package dradero.qxc.bean;

import java.io.Serializable;

/**展示投资列表所需要的bean
 */
public class ToInvestList implements Serializable {

   private String repaymentTypeId;//找到对应的本金、月息、等额本息
   private String title;//投资列表
   private String bidId;//利于跳转到详情页面

    public String getRepaymentTypeId() {
        return repaymentTypeId;
    }

    public void setRepaymentTypeId(String repaymentTypeId) {
        this.repaymentTypeId = repaymentTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }
}
