/*
 * Login reply with error, msg and a results object holding the token and phone number. It is
 * Serializable and has setters for results, so it can be built or changed locally and passed
 * between screens.
 */
package dradero.qxc.bean;

import java.io.Serializable;

/**
 * 登录
 */
public class LoginBean implements Serializable {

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

    public void setResults(ResultsBean results) {
        this.results = results;
    }

    /**
     * Must also be Serializable, since serializing a LoginBean serializes the results object it
     * holds.
     */
    public static class ResultsBean implements Serializable {

        /**
         * Set and read through plain accessors; nothing here checks or changes the value.
         */
        private String token;
        private String telNum;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getTelNum() {
            return telNum;
        }

        public void setTelNum(String telNum) {
            this.telNum = telNum;
        }
    }
}
