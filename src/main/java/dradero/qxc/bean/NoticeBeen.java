/*
 * Notice-list reply: error, msg, a count as text, and entries of title, time and a detail address.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 公告列表
 */
public class NoticeBeen {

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

        private String title;
        private String time;
        /**
         * Each notice carries the address of its detail page instead of its body text.
         */
        private String announcementDetailUrl;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getAnnouncementDetailUrl() {
            return announcementDetailUrl;
        }
    }
}
