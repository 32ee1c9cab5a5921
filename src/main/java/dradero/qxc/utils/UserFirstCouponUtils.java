/*
 * Stores one string per phone number in a private SharedPreferences file; reads return the
 * caller's default when the number has no entry.
 */
package dradero.qxc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首次优惠券提示状态, 每个手机号各存一个
 */
public class UserFirstCouponUtils {

    private final static String SP_NAME = "user_first_coupon";

    public static String getFirstCoupon(Context context, String tel, String def) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(tel, def);
    }

    public static void saveFirstCoupon(Context context, String tel, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously before it returns.
        sp.edit().putString(tel, value).commit();
    }
}
