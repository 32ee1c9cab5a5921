/*
 * Bill reply: error and msg, header values for one investment (title, bidId, repayTotal,
 * listSize), and a list of instalment rows. Every field is a String with only a getter.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 账单
 */
public class BillBean {

    private String error;
    private String msg;
    private String title;
    private String bidId;
    private String repayTotal;
    /**
     * The count comes as text, so callers must parse it and cannot assume it equals
     * results.size().
     */
    private String listSize;
    private List<ResultsBean> results;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public String getBidId() {
        return bidId;
    }

    public String getRepayTotal() {
        return repayTotal;
    }

    public String getListSize() {
        return listSize;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * One instalment row; status, money and time are all kept as text.
     */
    public static class ResultsBean {

        private String curous;
        private String status;
        private String money;
        private String time;

        public String getCurous() {
            return curous;
        }

        public String getStatus() {
            return status;
        }

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }
    }
}
