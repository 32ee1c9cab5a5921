/*
 * Mirrors the response for one investment item's detail view: an error code, a message and a
 * single results object. The results object combines item data with account data. The item data
 * covers title, period, rate, amounts and repayment type name. The account data covers balance,
 * bank details, recharge limits and two flags. Every value is a String that stays null until set.
 */
package dradero.qxc.bean;

/**
 * 投资-标详情
 */
public class InvestDetailsBeen {

    /**
     * Error code held as text, next to msg, the accompanying message.
     */
    private String error;

    /**
     * A single object, not a list, unlike the list responses in this package.
     */
    private ResultsBean results;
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
     * Holds both item fields and the current user's account fields, so one response fills a whole
     * detail screen.
     */
    public static class ResultsBean {
        /**
         * Held as plain text; nothing in this class checks or transforms it.
         */
        private String answer1;

        /**
         * Bank fields sit alongside the recharge limits below; all are plain strings with no
         * format applied.
         */
        private String bankAccount;

        private String imgNo;

        private String bankNameStr;

        /**
         * Limit values arrive as display strings, and the Str suffix is part of the property name
         * a mapper will look for.
         */
        private String rechargeSingleStr;

        private String rechargeSingleDayStr;
        /**
         * Flags are Strings, so checks must compare text, and a null flag fails any equals call
         * made on it.
         */
        private String realNameFlag;
        private String newBidFlag;
        private String repaymentTypeName;
        /**
         * Spelled producUrl; the accessor names follow that spelling, so the key must match it
         * exactly.
         */
        private String producUrl;
        /**
         * Balance and the investment amounts are text; parse them before doing any comparison or
         * arithmetic.
         */
        private String balance;
        private String leftInvestAmount;
        private String title;
        private String minPeriod;
        private String bidId;
        private String loanSchedule;
        private String minInvestAmount;
        private String minApr;

        /**
         * Declared apart from the other limit fields but mapped the same way by its accessor pair.
         */
        private String rechargeLowest;

        public String getRechargeLowest() {
            return rechargeLowest;
        }

        public void setRechargeLowest(String rechargeLowest) {
            this.rechargeLowest = rechargeLowest;
        }

        public String getAnswer1() {
            return answer1;
        }

        public void setAnswer1(String answer1) {
            this.answer1 = answer1;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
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

        public String getRealNameFlag() {
            return realNameFlag;
        }

        public void setRealNameFlag(String realNameFlag) {
            this.realNameFlag = realNameFlag;
        }

        public String getNewBidFlag() {
            return newBidFlag;
        }

        public void setNewBidFlag(String newBidFlag) {
            this.newBidFlag = newBidFlag;
        }

        public String getRepaymentTypeName() {
            return repaymentTypeName;
        }

        public void setRepaymentTypeName(String repaymentTypeName) {
            this.repaymentTypeName = repaymentTypeName;
        }

        public String getProducUrl() {
            return producUrl;
        }

        public void setProducUrl(String producUrl) {
            this.producUrl = producUrl;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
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

        public String getBidId() {
            return bidId;
        }

        public void setBidId(String bidId) {
            this.bidId = bidId;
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
    }
}
