/*
 * Mirrors an invitation record response: an error code, a message, a count, two summed reward
 * amounts and a list of invited-person entries. The count and the sums are separate String fields,
 * and no code here computes them from the list. Each entry carries amounts, a time, a mobile
 * string and two flags, all as text.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 邀请
 */
public class Invite_RecordBeen {

    private String error;
    /**
     * Reported count as text; nothing here ties it to results.size(), so the two can differ.
     */
    private String resultsSize;
    private String msg;
    /**
     * Two separate totals, sumJiangliAmount and sum2JiangliAmount, each with its own accessor
     * pair; neither is derived from the entries.
     */
    private String sumJiangliAmount;
    private String sum2JiangliAmount;

    /**
     * Null until set; callers should check before iterating.
     */
    private List<ResultsBean> results;

    public String getSumJiangliAmount() {
        return sumJiangliAmount;
    }

    public void setSumJiangliAmount(String sumJiangliAmount) {
        this.sumJiangliAmount = sumJiangliAmount;
    }

    public String getSum2JiangliAmount() {
        return sum2JiangliAmount;
    }

    public void setSum2JiangliAmount(String sum2JiangliAmount) {
        this.sum2JiangliAmount = sum2JiangliAmount;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getResultsSize() {
        return resultsSize;
    }

    public void setResultsSize(String resultsSize) {
        this.resultsSize = resultsSize;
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
     * One invited-person entry; its accessors appear in a different order from the fields, but
     * each one still maps to its field of the same name.
     */
    public static class ResultsBean {
        private String tjPersonInvestAmount;
        private String investFlag;
        private String time;
        /**
         * Mobile value passed through unchanged as a String; no formatting or masking happens in
         * this class.
         */
        private String mobile;
        private String tjPersonAmount;
        /**
         * Flag values are text, so callers compare strings and must guard against null.
         */
        private String renZhengFlag;

        public String getTjPersonInvestAmount() {
            return tjPersonInvestAmount;
        }

        public void setTjPersonInvestAmount(String tjPersonInvestAmount) {
            this.tjPersonInvestAmount = tjPersonInvestAmount;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTjPersonAmount() {
            return tjPersonAmount;
        }

        public void setTjPersonAmount(String tjPersonAmount) {
            this.tjPersonAmount = tjPersonAmount;
        }

        public String getRenZhengFlag() {
            return renZhengFlag;
        }

        public void setRenZhengFlag(String renZhengFlag) {
            this.renZhengFlag = renZhengFlag;
        }

        public String getInvestFlag() {
            return investFlag;
        }

        public void setInvestFlag(String investFlag) {
            this.investFlag = investFlag;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
