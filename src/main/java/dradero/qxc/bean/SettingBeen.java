/*
 * Account-settings reply: error, msg and one results object with security answer, avatar, bank
 * phone, name, ID number, bank account and a profile flag.
 */
package dradero.qxc.bean;

/**
 * 账户设置
 */
public class SettingBeen {

    private String error;
    private String msg;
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

    /**
     * All values are Strings with getters only.
     */
    public static class ResultsBean {

        private String answer1;
        private String headImg;
        private String bankMobile;
        private String name;
        private String idNum;
        private String bankAccount;
        /**
         * A flag kept as text, so callers compare it as a string.
         */
        private String baseinfoFlag;

        public String getAnswer1() {
            return answer1;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getBankMobile() {
            return bankMobile;
        }

        public String getName() {
            return name;
        }

        public String getIdNum() {
            return idNum;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public String getBaseinfoFlag() {
            return baseinfoFlag;
        }
    }
}
