/*
 * Holds the values for one investment bid's detail view as a serializable bean. Every field except
 * type is a String, so amounts, rates and periods arrive and leave as text, and any parsing is
 * left to callers. The accessors only read and write their field, with no checks, conversion or
 * defaults. A field that is never set stays null, and type stays 0.
 */
package dradero.qxc.bean;

import java.io.Serializable;

/**
 * Serializable lets a whole instance go into an Intent extra or a Bundle. No serialVersionUID is
 * declared, so one is computed from the class shape, and adding or renaming fields changes it.
 */
public class ToInvestDetails implements Serializable {

    private String apr1;//开始利率
    private String apr2;//结束利率
    /**
     * This is the only int field; the rest are strings. Which numbers stand for the two kinds is
     * decided by callers and not checked here.
     */
    private int type;  //利率区间(of),天标（bt)
    private String secondtitle; //子标题
    private String minPeriod;//期限
    private String apr; //年利率
    /**
     * Stored and returned exactly as given; this class attaches no meaning or format to it.
     */
    private String loanSchedule;
    private String minInvestAmount;   //起投金额
    private String leftInvestAmount;  //剩余可投
    private String repaymentTypeId;     //还款方式
    private String title; //标题
    private String bidId; //标ID
    private String maxInvestAmount; //最大投资金额

    public String getMaxInvestAmount() {
        return maxInvestAmount;
    }

    public void setMaxInvestAmount(String maxInvestAmount) {
        this.maxInvestAmount = maxInvestAmount;
    }


    public String getApr1() {
        return apr1;
    }

    public void setApr1(String apr1) {
        this.apr1 = apr1;
    }

    public String getApr2() {
        return apr2;
    }

    public void setApr2(String apr2) {
        this.apr2 = apr2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSecondtitle() {
        return secondtitle;
    }

    public void setSecondtitle(String secondtitle) {
        this.secondtitle = secondtitle;
    }

    public String getMinPeriod() {
        return minPeriod;
    }

    public void setMinPeriod(String minPeriod) {
        this.minPeriod = minPeriod;
    }

    public String getApr() {
        return apr;
    }

    public void setApr(String apr) {
        this.apr = apr;
    }

    public String getLoanSchedule() {
        return loanSchedule;
    }

    public void setLoanSchedule(String loanSchedule) {
        this.loanSchedule = loanSchedule;
    }

    public String getMinInvestAmount() {
        return minInvestAmount;
    }

    public void setMinInvestAmount(String minInvestAmount) {
        this.minInvestAmount = minInvestAmount;
    }

    public String getLeftInvestAmount() {
        return leftInvestAmount;
    }

    public void setLeftInvestAmount(String leftInvestAmount) {
        this.leftInvestAmount = leftInvestAmount;
    }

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
