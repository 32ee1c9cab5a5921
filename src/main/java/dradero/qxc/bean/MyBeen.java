/*
 * Mirrors the "my account" home response: an error code, a message and one results object of
 * account figures and limits. Fields in the results object are declared in between accessors and
 * mix snake_case and camelCase names. The accessors copy those names as they are, for example
 * getBank_account or getTotal_assets. All values are Strings and stay null until set.
 */
package dradero.qxc.bean;

/**
 * 我的--主页实体类
 */
public class MyBeen {

    private String error;

    /**
     * Single results object; null when the response carried none.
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
     * Account summary: balances, principal figures, income, bank info, recharge and withdrawal
     * limits and a few flags, all held as text.
     */
    public static class ResultsBean {
        /**
         * Appears here and in InvestDetailsBeen under the same name; both keep it as a plain
         * String.
         */
        private String rechargeLowest;

        public String getRechargeLowest() {
            return rechargeLowest;
        }

        public void setRechargeLowest(String rechargeLowest) {
            this.rechargeLowest = rechargeLowest;
        }

        /**
         * Snake_case field names, for example total_assets or pending_principal, give snake_case
         * property names, so renaming one to camelCase changes the key it maps to.
         */
        private String bank_account;
        private String headImg;
        private String income;
        private String freeze_principal;
        private String total_assets;
        private String realName;
        private String messageFlag;
        private String pending_principal;
        private String account_balance;
        /**
         * sumAmount, maxValue and sumAmountByDay are stored independently; nothing here relates
         * one to another.
         */
        private String sumAmount;
        private String maxValue;
        private String sumAmountByDay;

        /**
         * Declared in the middle of the class between accessors, but it maps like any other field
         * through its getter and setter.
         */
        private String imgNo;

        private String bankNameStr;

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

        /**
         * Recharge and withdrawal limits come as separate single and per-day strings; no numeric
         * check is made.
         */
        private String rechargeSingleStr;

        private String rechargeSingleDayStr;
        private String withdrawSingleStr;
        private String withdrawSingleDayStr;
        private String userAnswer1;
        /**
         * withDrawApr and withDralCount keep their own spellings, which the accessor names follow
         * exactly.
         */
        private String withDrawApr;
        private String withDralCount;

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

        public String getWithdrawSingleStr() {
            return withdrawSingleStr;
        }

        public void setWithdrawSingleStr(String withdrawSingleStr) {
            this.withdrawSingleStr = withdrawSingleStr;
        }

        public String getWithdrawSingleDayStr() {
            return withdrawSingleDayStr;
        }

        public void setWithdrawSingleDayStr(String withdrawSingleDayStr) {
            this.withdrawSingleDayStr = withdrawSingleDayStr;
        }

        public String getUserAnswer1() {
            return userAnswer1;
        }

        public void setUserAnswer1(String userAnswer1) {
            this.userAnswer1 = userAnswer1;
        }

        public String getWithDrawApr() {
            return withDrawApr;
        }

        public void setWithDrawApr(String withDrawApr) {
            this.withDrawApr = withDrawApr;
        }

        public String getWithDralCount() {
            return withDralCount;
        }

        public void setWithDralCount(String withDralCount) {
            this.withDralCount = withDralCount;
        }

        public String getSumAmount() {
            return sumAmount;
        }

        public void setSumAmount(String sumAmount) {
            this.sumAmount = sumAmount;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        public String getSumAmountByDay() {
            return sumAmountByDay;
        }

        public void setSumAmountByDay(String sumAmountByDay) {
            this.sumAmountByDay = sumAmountByDay;
        }

        public String getBank_account() {
            return bank_account;
        }

        public void setBank_account(String bank_account) {
            this.bank_account = bank_account;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getFreeze_principal() {
            return freeze_principal;
        }

        public void setFreeze_principal(String freeze_principal) {
            this.freeze_principal = freeze_principal;
        }

        public String getTotal_assets() {
            return total_assets;
        }

        public void setTotal_assets(String total_assets) {
            this.total_assets = total_assets;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getMessageFlag() {
            return messageFlag;
        }

        public void setMessageFlag(String messageFlag) {
            this.messageFlag = messageFlag;
        }

        public String getPending_principal() {
            return pending_principal;
        }

        public void setPending_principal(String pending_principal) {
            this.pending_principal = pending_principal;
        }

        public String getAccount_balance() {
            return account_balance;
        }

        public void setAccount_balance(String account_balance) {
            this.account_balance = account_balance;
        }
    }
}
