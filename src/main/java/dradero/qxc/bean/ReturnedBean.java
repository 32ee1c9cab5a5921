/*
 * Repayment-plan reply with two levels of nesting. results holds the paid and unpaid totals, a
 * count as text, and resultsList, whose entries each have flag, status, receive time, title and
 * interest.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 回款计划
 */
public class ReturnedBean {

    private String error;
    private String msg;
    /**
     * Null when the reply has no results object, and then neither the totals nor the list can be
     * read.
     */
    private ResultsBean results;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {

        private String finPayMoney;
        private String noFinPayMoney;
        /**
         * A count given as text next to resultsList; it is not derived from the list.
         */
        private String resultsSize;
        private List<ResultsListBean> resultsList;

        public String getFinPayMoney() {
            return finPayMoney;
        }

        public String getNoFinPayMoney() {
            return noFinPayMoney;
        }

        public String getResultsSize() {
            return resultsSize;
        }

        public List<ResultsListBean> getResultsList() {
            return resultsList;
        }

        /**
         * One repayment line; flag and status are separate String values.
         */
        public static class ResultsListBean {

            private String flag;
            private String status;
            private String receiveTime;
            private String title;
            private String receiveInterest;

            public String getFlag() {
                return flag;
            }

            public String getStatus() {
                return status;
            }

            public String getReceiveTime() {
                return receiveTime;
            }

            public String getTitle() {
                return title;
            }

            public String getReceiveInterest() {
                return receiveInterest;
            }
        }
    }
}
