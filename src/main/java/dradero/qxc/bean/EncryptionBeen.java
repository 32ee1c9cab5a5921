/*
 * Reply that carries one key value under results, next to the usual error and msg strings.
 */
package dradero.qxc.bean;

/**
 * 加密密钥
 */
public class EncryptionBeen {

    private String error;
    private String msg;
    /**
     * Null when the reply has no results object, so callers must check before calling
     * getSecretKeyNum.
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

        private String secretKeyNum;

        public String getSecretKeyNum() {
            return secretKeyNum;
        }
    }
}
