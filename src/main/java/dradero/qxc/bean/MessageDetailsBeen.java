/*
 * Message-detail reply. Title, time and content sit at the top level beside error and msg, with no
 * results wrapper.
 */
package dradero.qxc.bean;

/**
 * 消息详情
 */
public class MessageDetailsBeen {

    private String error;
    private String msg;
    private String title;
    private String time;
    private String content;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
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
