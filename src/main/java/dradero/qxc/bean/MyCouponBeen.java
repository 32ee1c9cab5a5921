/*
 * Coupon reply: error, msg and a list of coupons, each with id, amount, minimum days, minimum
 * amount, end time and source.
 */
package dradero.qxc.bean;

import java.util.List;

/**
 * 优惠券
 */
public class MyCouponBeen {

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

    public static class ResultsBean {

        private String id;
        private String amount;
        /**
         * The minimum days and minimum amount are text, so comparing them with a real term or sum
         * needs parsing first.
         */
        private String minDay;
        private String minAmount;
        private String endTime;
        private String source;

        public String getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public String getMinDay() {
            return minDay;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getSource() {
            return source;
        }
    }
}
