/*
 * Formats an amount with thousands separators and two decimals, so 1234567.891 gives 1,234,567.89
 * in the default locale's symbols.
 */
package dradero.qxc.utils;

import java.text.DecimalFormat;

/**
 * 金额格式化: 千分位, 保留两位小数
 */
public class FormatUtils {

    private static final DecimalFormat AMOUNT = new DecimalFormat("#,##0.00");

    public static String amountFormat(double amount) {
        return AMOUNT.format(amount);
    }
}
