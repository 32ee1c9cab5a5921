/*
 * Carries one bank's recharge limits and display data for the recharge screen. All six fields are
 * Strings passed through plain accessors with no parsing or checks, so whoever compares an amount
 * against a limit must convert it first.
 */
package dradero.qxc.bean;

import java.io.Serializable;

/**充值中心
 */
public class ToRecharge implements Serializable {
    /**
     * The Str suffix on some names marks no different format: every field here holds text the same
     * way, and null means never set, not zero.
     */
    private String bankNameStr;//银行名称bankName
    private String imgNo; //银行图片编号
    private String rechargeSingleStr; //单笔充值限额
    private String rechargeSingleDayStr; //每天限额
    private String rechargeLowest;//最低充值额
    private String source;//备注
    public String getRechargeLowest() {
        return rechargeLowest;
    }

    public void setRechargeLowest(String rechargeLowest) {
        this.rechargeLowest = rechargeLowest;
    }

    public String getImgNo() {
        return imgNo;
    }

    public void setImgNo(String imgNo) {
        this.imgNo = imgNo;
    }

    public String getBankNameStr() {
        return bankNameStr;
    }

    public void setBankNameStr(String bankNameStr) {
        this.bankNameStr = bankNameStr;
    }

    public String getRechargeSingleStr() {
        return rechargeSingleStr;
    }

    public void setRechargeSingleStr(String rechargeSingleStr) {
        this.rechargeSingleStr = rechargeSingleStr;
    }

    public String getRechargeSingleDayStr() {
        return rechargeSingleDayStr;
    }

    public void setRechargeSingleDayStr(String rechargeSingleDayStr) {
        this.rechargeSingleDayStr = rechargeSingleDayStr;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
