/*
 * Mirrors a home-page response: an error code and a message string next to a nested results
 * object. That object carries two lists of the same bid item type plus one list of announcement
 * items. Every leaf value is a String, and any field is null until something sets it, so readers
 * must check for null and parse numbers themselves. Accessors follow the field names except on the
 * two newBidApr properties of the bid item, where the field names differ from the getter and
 * setter names.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 主页实体类
 */
public class HomeBeen {

    /**
     * Null when the response carried no results object; every list access below has to go through
     * this reference first.
     */
    private ResultsBean results;

    /**
     * Kept as a String rather than a number, so callers compare it as text.
     */
    private String error;
    private String msg;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ResultsBean getResults() {
        return results;
    }

    public void setResults(ResultsBean results) {
        this.results = results;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Groups the three lists; each list getter returns null rather than an empty list when nothing
     * was set.
     */
    public static class ResultsBean {

        /**
         * results1 and results2 share the Results1Bean element type, so one item renderer can
         * serve both lists.
         */
        private List<Results1Bean> results1;

        private List<Results1Bean> results2;

        /**
         * Announcement entries, a different shape from the bid items above.
         */
        private List<ResultsAnnBean> resultsAnn;

        public List<Results1Bean> getResults2() {
            return results2;
        }

        public void setResults2(List<Results1Bean> results2) {
            this.results2 = results2;
        }

        public List<Results1Bean> getResults1() {
            return results1;
        }

        public void setResults1(List<Results1Bean> results1) {
            this.results1 = results1;
        }

        public List<ResultsAnnBean> getResultsAnn() {
            return resultsAnn;
        }

        public void setResultsAnn(List<ResultsAnnBean> resultsAnn) {
            this.resultsAnn = resultsAnn;
        }

        /**
         * Bid item used by both bid lists. Amounts, rates and periods are all Strings, so any
         * arithmetic needs a parse that fails on null or non-numeric text.
         */
        public static class Results1Bean {
            /**
             * Field names aprNewBid1 and aprNewBid2 do not match their accessors: the getter is
             * getNewBidApr1, so a mapper working from accessors sees the key newBidApr1, while one
             * working from fields sees aprNewBid1. Renaming either side changes which key gets
             * filled.
             */
            private String aprNewBid1;
            private String aprNewBid2;
            private String title;
            private String bidId;
            /**
             * Each min/max pair is stored as two independent strings; nothing here checks that min
             * is not above max.
             */
            private String maxPeriod;
            private String repaymentTypeId;
            private String maxApr;
            /**
             * Stored as text exactly as received, with no range or format check.
             */
            private String leftInvestAmount;
            private String minPeriod;
            private String maxInvestAmount;
            private String loanSchedule;
            private String minInvestAmount;
            private String minApr;
            private String type;

            /**
             * Returns the aprNewBid1 field, not a field named newBidApr1.
             */
            public String getNewBidApr1() {
                return aprNewBid1;
            }

            /**
             * Writes into aprNewBid1; setNewBidApr2 below writes aprNewBid2 in the same way.
             */
            public void setNewBidApr1(String newBidApr1) {
                this.aprNewBid1 = newBidApr1;
            }

            public String getNewBidApr2() {
                return aprNewBid2;
            }

            public void setNewBidApr2(String newBidApr2) {
                this.aprNewBid2 = newBidApr2;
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

            public String getMaxPeriod() {
                return maxPeriod;
            }

            public void setMaxPeriod(String maxPeriod) {
                this.maxPeriod = maxPeriod;
            }

            public String getRepaymentTypeId() {
                return repaymentTypeId;
            }

            public void setRepaymentTypeId(String repaymentTypeId) {
                this.repaymentTypeId = repaymentTypeId;
            }

            public String getMaxApr() {
                return maxApr;
            }

            public void setMaxApr(String maxApr) {
                this.maxApr = maxApr;
            }

            public String getLeftInvestAmount() {
                return leftInvestAmount;
            }

            public void setLeftInvestAmount(String leftInvestAmount) {
                this.leftInvestAmount = leftInvestAmount;
            }

            public String getMinPeriod() {
                return minPeriod;
            }

            public void setMinPeriod(String minPeriod) {
                this.minPeriod = minPeriod;
            }

            public String getMaxInvestAmount() {
                return maxInvestAmount;
            }

            public void setMaxInvestAmount(String maxInvestAmount) {
                this.maxInvestAmount = maxInvestAmount;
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

            public String getMinApr() {
                return minApr;
            }

            public void setMinApr(String minApr) {
                this.minApr = minApr;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Announcement item with a title, content, an id, a time string and a detail URL, all held
         * as plain text.
         */
        public static class ResultsAnnBean {
            private String content;
            private String id;
            private String time;
            private String title;
            /**
             * Held as an unchecked String; it is not parsed or validated as a URL here.
             */
            private String announcementDetailUrl;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAnnouncementDetailUrl() {
                return announcementDetailUrl;
            }

            public void setAnnouncementDetailUrl(String announcementDetailUrl) {
                this.announcementDetailUrl = announcementDetailUrl;
            }
        }
    }
}
