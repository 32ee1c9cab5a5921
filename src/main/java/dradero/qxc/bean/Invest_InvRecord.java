/*
 * Investment records for one bid: error, msg, a record count as text, and entries of time, amount
 * and user name.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 标的投资记录
 */
public class Invest_InvRecord {

    private String error;
    private String msg;
    private String recordsSize;
    /**
     * Unlike the other replies, the entries sit under list rather than results.
     */
    private List<ListBean> list;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getRecordsSize() {
        return recordsSize;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String time;
        private String investAmount;
        private String userName;

        public String getTime() {
            return time;
        }

        public String getInvestAmount() {
            return investAmount;
        }

        public String getUserName() {
            return userName;
        }
    }
}
