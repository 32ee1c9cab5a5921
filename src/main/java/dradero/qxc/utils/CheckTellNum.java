/*
 * Accepts exactly 11 digits with a leading 1, and nothing else.
 */
package dradero.qxc.utils;

/**
 * 手机号校验: 1开头的11位数字
 */
public class CheckTellNum {

    public static boolean isValidPhoneNumber(String tel) {
        return tel.matches("1\\d{10}");
    }
}
