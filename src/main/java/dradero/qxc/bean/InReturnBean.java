/*
 * Investment-record reply: error, msg, a count as text, and a list of records. Each record holds
 * its own id and a separate bidId, with rate, amount, period and repayment total.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 投资记录
 */
public class InReturnBean {

    private String error;
    private String msg;
    /**
     * Kept as text, so callers parse it before using it as a number.
     */
    private String listSize;
    private List<ResultsBean> results;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getListSize() {
        return listSize;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * Every value in a record, numbers included, is a String, so callers format or parse them.
     */
    public static class ResultsBean {

        private String id;
        private String status;
        private String title;
        private String apr;
        private String amount;
        private String period;
        /**
         * Stored apart from id, so a record carries two identifiers.
         */
        private String bidId;
        private String repayTotal;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getApr() {
            return apr;
        }

        public String getAmount() {
            return amount;
        }

        public String getPeriod() {
            return period;
        }

        public String getBidId() {
            return bidId;
        }

        public String getRepayTotal() {
            return repayTotal;
        }
    }
}
