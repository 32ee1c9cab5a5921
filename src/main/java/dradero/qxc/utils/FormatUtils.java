package dradero.qxc.utils;

import java.text.DecimalFormat;

/**
 * 金额格式化: 千分位, 保留两位小数
 */
public class FormatUtils {

    public static String amountFormat(double amount) {
        return new DecimalFormat("#,##0.00").format(amount);
    }
}
