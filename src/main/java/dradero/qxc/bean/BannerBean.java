/*
 * Banner reply: error and msg strings, plus a list of entries that each pair an image address with
 * a link. The fields have only getters, so whatever fills them writes the private fields directly.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 首页轮播图
 */
public class BannerBean {

    private String error;
    private String msg;
    private List<ResultsBean> results;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    /**
     * One banner entry; both values are plain Strings.
     */
    public static class ResultsBean {

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
