/*
 * Accepts 6 to 16 ASCII letters and digits, with at least one of each.
 */
package dradero.qxc.utils;

/**
 * 密码校验: 6-16位字母、数字组合
 */
public class CheckPassword {

    public static boolean isValidPassword(String pw) {
        return pw.matches("(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d]{6,16}");
    }
}
