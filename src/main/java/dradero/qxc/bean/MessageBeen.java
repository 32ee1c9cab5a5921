/*
 * Message-list reply: error, msg, a count as text, and entries of id, title, time and content.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 消息列表
 */
public class MessageBeen {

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

    /**
     * MessageAdapter shows title, time and content of each entry; id is there for other uses.
     */
    public static class ResultsBean {

        private String id;
        private String title;
        private String time;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
