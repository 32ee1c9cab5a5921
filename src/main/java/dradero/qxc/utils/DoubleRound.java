/*
 * Rounds amounts half-up to two decimals and formats them with exactly two fraction digits.
 */
package dradero.qxc.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 格式化时金额保留两位小数
 */

public class DoubleRound {
    public static DecimalFormat df=new DecimalFormat("0.00");
    public static double round(Double value) {
        int scale=2;
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // A null value counts as 0.00. Going through Double.toString keeps 2.675 as the text
        // 2.675, so it rounds to 2.68.
        BigDecimal b = (value==null?new BigDecimal("0.00"):new BigDecimal(Double.toString(value)));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one,scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String turnToString(Double value){
        return df.format(round(value));
    }
    public static String turnToString(String value){
        // Text that is not a number throws NumberFormatException.
        return df.format(round(Double.valueOf(value)));
    }
}
