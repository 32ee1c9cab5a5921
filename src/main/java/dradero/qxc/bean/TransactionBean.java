/*
 * Transaction-history reply: error, msg, a count as text, and entries of operation, amount and
 * time.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 交易记录
 */
public class TransactionBean {

    private String error;
    private String msg;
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

    public static class ResultsBean {

        private String operation;
        /**
         * The amount is text, so any sum or sign check needs parsing first.
         */
        private String amount;
        private String time;

        public String getOperation() {
            return operation;
        }

        public String getAmount() {
            return amount;
        }

        public String getTime() {
            return time;
        }
    }
}
