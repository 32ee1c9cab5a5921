/*
 * Keeps one gesture code per phone number in a private preferences file, with the number as key. A
 * save overwrites that number's earlier code, and a read returns def when no code is stored.
 */
package dradero.qxc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势密码, 每个手机号各存一个
 */
public class UserGesturePwUtils {

    private final static String SP_NAME = "user_gesture_pw";

    public static Object getUserGesturePw(Context context, String tel, String def) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(tel, def);
    }

    public static void saveUserGesturePw(Context context, String tel, String code) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(tel, code).commit();
    }
}
