/*
 * Holds one bank card's withdrawal data for the withdrawal screen: the monthly count, the limits,
 * the bank display values, the largest single amount and a fee rate. All are Strings with plain
 * getters and setters. Nothing here derives one value from another or checks them, so callers
 * parse and compare.
 */
package dradero.qxc.bean;

import java.io.Serializable;

/**提现中心
 */
public class ToWithRawals implements Serializable{

    private String withDralCount;   //本月提现次数
    /**
     * sumAmount and withdrawSingleStr carry the same label, as do sumAmountByDay and
     * withdrawSingleDayStr, but they are separate fields. Setting one leaves its pair unchanged,
     * so reading code must use the one its source filled.
     */
    private String sumAmount;       //单笔提现限额
    private String sumAmountByDay;  //每日提现限额
    private String bankNameStr;     //银行名称BankNameStr
    private String imgNo;           //银行图片编号
    private String withdrawSingleStr;//单笔提现限额
    private String withdrawSingleDayStr;//每日提现限额
    private String maxValue;//单笔提现最大额
    /**
     * Kept as text; this class calculates no fee from this rate.
     */
    private String withDrawApr;//费率

    public String getBankNameStr() {
        return bankNameStr;
    }

    public void setBankNameStr(String bankNameStr) {
        this.bankNameStr = bankNameStr;
    }

    public String getImgNo() {
        return imgNo;
    }

    public void setImgNo(String imgNo) {
        this.imgNo = imgNo;
    }

    public String getWithdrawSingleStr() {
        return withdrawSingleStr;
    }

    public void setWithdrawSingleStr(String withdrawSingleStr) {
        this.withdrawSingleStr = withdrawSingleStr;
    }

    public String getWithdrawSingleDayStr() {
        return withdrawSingleDayStr;
    }

    public void setWithdrawSingleDayStr(String withdrawSingleDayStr) {
        this.withdrawSingleDayStr = withdrawSingleDayStr;
    }

    public String getWithDralCount() {
        return withDralCount;
    }

    public void setWithDralCount(String withDralCount) {
        this.withDralCount = withDralCount;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }

    public String getSumAmountByDay() {
        return sumAmountByDay;
    }

    public void setSumAmountByDay(String sumAmountByDay) {
        this.sumAmountByDay = sumAmountByDay;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getWithDrawApr() {
        return withDrawApr;
    }

    public void setWithDrawApr(String withDrawApr) {
        this.withDrawApr = withDrawApr;
    }
}
