/*
 * Profile reply: error, msg and one results object holding education, marital status, housing,
 * sex, company address and a second mobile number, all as Strings with getters only.
 */
package dradero.qxc.bean;

/**
 * 个人资料
 */
public class InfoBeen {

    private String error;
    private String msg;
    /**
     * Null when the reply has no results object.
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

        private String educationName;
        private String maritalName;
        /**
         * The field and getter are spelled houseNamd; any code that reads it by name must use that
         * spelling.
         */
        private String houseNamd;
        private String sex;
        private String companyAddress;
        private String mobile2;

        public String getEducationName() {
            return educationName;
        }

        public String getMaritalName() {
            return maritalName;
        }

        public String getHouseNamd() {
            return houseNamd;
        }

        public String getSex() {
            return sex;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public String getMobile2() {
            return mobile2;
        }
    }
}
