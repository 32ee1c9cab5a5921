/*
 * Pledge-list reply: error, msg, a count as text, and loan entries with id, title, rate, period,
 * schedule, repayment type and amount limits.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 质押表bean类
 */
public class PledgeBeen {

    private String error;
    private String msg;
    private String resultsSize;
    private List<ResultsBean> results;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getResultsSize() {
        return resultsSize;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private String id;
        private String title;
        private String apr;
        private String period;
        /**
         * The underscore in the name is kept, so the getter is getLoan_schedule.
         */
        private String loan_schedule;
        private String repayType;
        /**
         * The remaining investable amount and the minimum investment are both text; parse them
         * before comparing.
         */
        private String canInvestedAmount;
        private String minInvestAmount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getApr() {
            return apr;
        }

        public String getPeriod() {
            return period;
        }

        public String getLoan_schedule() {
            return loan_schedule;
        }

        public String getRepayType() {
            return repayType;
        }

        public String getCanInvestedAmount() {
            return canInvestedAmount;
        }

        public String getMinInvestAmount() {
            return minInvestAmount;
        }
    }
}
