/*
 * Invitation-share reply: error, msg and one results object holding the title, text and link to
 * share.
 */
package dradero.qxc.bean;

/**
 * 邀请分享
 */
public class ShareBeen {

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

    public static class ResultsBean {

        private String linkTitle;
        private String linkContent;
        /**
         * The link is a plain String; nothing here checks its form.
         */
        private String linkUrl;

        public String getLinkTitle() {
            return linkTitle;
        }

        public String getLinkContent() {
            return linkContent;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
