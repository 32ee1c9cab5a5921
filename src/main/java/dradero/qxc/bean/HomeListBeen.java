/*
 * Mirrors a "load more" page of the home list: an error code, a message and a flat list of bid
 * items. The item type holds the same eight fields that HomeBeen's bid item calls by these names,
 * with nothing else. Values are Strings and stay null until set.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 主页列表更多数据
 */
public class HomeListBeen {

    private String error;
    private String msg;
    /**
     * Null, not empty, when no list was set, so callers must check before iterating.
     */
    private List<ResultsBean> results;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Smaller bid item. Unlike HomeBeen it has no max values, no type and no new-bid rate fields.
     */
    public static class ResultsBean {

        private String minInvestAmount;
        private String bidId;
        private String repaymentTypeId;
        private String leftInvestAmount;
        private String title;
        private String minPeriod;
        private String loanSchedule;
        private String minApr;

        public String getMinInvestAmount() {
            return minInvestAmount;
        }

        public void setMinInvestAmount(String minInvestAmount) {
            this.minInvestAmount = minInvestAmount;
        }

        public String getBidId() {
            return bidId;
        }

        public void setBidId(String bidId) {
            this.bidId = bidId;
        }

        public String getRepaymentTypeId() {
            return repaymentTypeId;
        }

        public void setRepaymentTypeId(String repaymentTypeId) {
            this.repaymentTypeId = repaymentTypeId;
        }

        /**
         * getId and getBidId read the same field, for example setId("7") followed by getBidId()
         * returns "7", so the item exposes two property names for one value.
         */
        public String getId() {
            return bidId;
        }

        /**
         * Overwrites bidId; whichever of setId or setBidId runs last wins.
         */
        public void setId(String id) {
            this.bidId = id;
        }

        public String getLeftInvestAmount() {
            return leftInvestAmount;
        }

        public void setLeftInvestAmount(String leftInvestAmount) {
            this.leftInvestAmount = leftInvestAmount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMinPeriod() {
            return minPeriod;
        }

        public void setMinPeriod(String minPeriod) {
            this.minPeriod = minPeriod;
        }

        public String getLoanSchedule() {
            return loanSchedule;
        }

        public void setLoanSchedule(String loanSchedule) {
            this.loanSchedule = loanSchedule;
        }

        public String getMinApr() {
            return minApr;
        }

        public void setMinApr(String minApr) {
            this.minApr = minApr;
        }
    }
}
