/*
 * Persists the signed-in user's session values as strings in the app's default SharedPreferences,
 * fetched through App.getContext() on every call. These include the token, phone, balance, avatar,
 * real-name flag, bank card, coupon, channel, tab position and two encryption values. Each setter
 * writes one key with commit(), which writes synchronously and blocks the caller, and each getter
 * returns "" when the key was never stored. The is/has checks treat any non-empty string as
 * present, so "" means unset; clearUserInfo relies on this by writing "" instead of removing keys.
 * VersionUtils uses the same preferences file, so key strings must stay distinct across both
 * classes.
 */
package dradero.qxc.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dradero.qxc.App;

public class UserUtils {

    /**
     * The key strings name stored data: the current phone number lives under "boot_password", and
     * renaming any key would leave values saved under the old name unread.
     */
    private final static String SP_CURRENT_USER_TEL = "boot_password";
    private final static String SP_COUPON_POSITION = "coupon_position";
    private final static String SP_COUPON_ID = "coupon_id";
    private final static String SP_GETENCRYPYIONSTYLE = "encryption";
    private final static String SP_GETENCRYPYIONSTYLE2 = "encryption2";
    private final static String SP_USER_IS_REAL = "user_is_real";
    private final static String SP_USER_BLANACE = "user_blanace";
    private final static String SP_USER_HEADIMG = "user_headimg";
    private final static String SP_USER_TOKEN = "user_token";
    private final static String SP_BANK_CARD = "bank_card";
    private final static String TAB_POSITION = "tab_position";
    private final static String CANNEL = "channel";
    /**
     * Writes "" to nine keys so every matching check reads as unset; the coupon id, tab position
     * and first encryption value are left in place.
     */
    public static void clearUserInfo() {
        setUserToken("");
        setCurrentUserTel("");
        setCouponPosition("");
        setBankCard("");
        setUserIsReal("");
        setUserHeadImg("");
        setUserBlance("");
        setUserEncryption2("");
        setisSendChannel("");
    }
    /**
     * True when the channel key holds any non-empty string; clearUserInfo turns this back to
     * false.
     */
    public static boolean issetChannel() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());

        if (!"".equals(sp.getString(CANNEL, "" ))) {
            return true;
        }
        return false;
    }
    public static void setisSendChannel(String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(CANNEL, channel).commit();
    }
    public static String getisSendChannel() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(CANNEL, "");
    }
    public static void setTabPosition(int tabposition) {
        // Stored as text, so getTabPosition returns "2" after setTabPosition(2) and "" before any
        // call; callers parsing it must handle the empty case.
        String position= String.valueOf(tabposition);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(TAB_POSITION, position.toString()).commit();
    }
    public static String getTabPosition() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(TAB_POSITION, "");
    }
    public static boolean ishasUserEncryption() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());

        if (!"".equals(sp.getString(SP_GETENCRYPYIONSTYLE, "" ))) {
            return true;
        }
        return false;
    }
    public static void setUserEncryption(String UserEncryption) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        // Calling toString on the argument makes null throw NullPointerException before anything
        // is written; the same holds for every String setter here except setisSendChannel.
        sp.edit().putString(SP_GETENCRYPYIONSTYLE, UserEncryption.toString()).commit();
    }
    public static String getEncryption() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_GETENCRYPYIONSTYLE, "");
    }
    public static boolean ishasUserEncryption2() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());

        if (!"".equals(sp.getString(SP_GETENCRYPYIONSTYLE2, "" ))) {
            return true;
        }
        return false;
    }
    public static void setUserEncryption2(String UserEncryption2) {
        // Unlike the first encryption value, this one is reset by clearUserInfo.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_GETENCRYPYIONSTYLE2, UserEncryption2.toString()).commit();
    }
    public static String getEncryption2() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_GETENCRYPYIONSTYLE2, "");
    }
    public static boolean isLogined() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());

        // Login state is just a non-empty token, so clearUserInfo or setUserToken("") makes this
        // false.
        if (!"".equals(sp.getString(SP_USER_TOKEN, "" ))) {
            return true;
        }
        return false;
    }
    public static void setUserToken(String userToken) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_USER_TOKEN, userToken.toString()).commit();
    }
    public static String getUserToken() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_USER_TOKEN, "");
    }
    public static void setCurrentUserTel(String currentUserTel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_CURRENT_USER_TEL, currentUserTel.toString()).commit();
    }
    public static String getCurrentUserTel() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_CURRENT_USER_TEL, "");
    }

    /**
     * True once a non-empty coupon position is stored; clearUserInfo resets it.
     */
    public static boolean ishascouponposition() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());

        if (!"".equals(sp.getString(SP_COUPON_POSITION, "" ))) {
            return true;
        }
        return false;
    }

    /**
     * The value is the real-name flag; getUserIsReal accepts
     * only "1".
     */
    public static void setUserIsReal(String userIsReal) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_USER_IS_REAL, userIsReal.toString()).commit();
    }

    public static boolean getUserIsReal() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        // The != test compares references and the "0" test is implied by the last one, so the
        // outcome rests on "1".equals: "1" gives true, while "0", "", "2" or " 1" give false.
        if (sp.getString(SP_USER_IS_REAL, "") != "" && !"0".equals(sp.getString(SP_USER_IS_REAL, ""))
                && "1".equals(sp.getString(SP_USER_IS_REAL, ""))) {

            return true;
        }
        return false;
    }

    /**
     * The balance is kept as whatever string the caller passes, with no numeric check.
     */
    public static void setUserBlance(String userblance) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_USER_BLANACE, userblance.toString()).commit();
    }

    public static String getUserBlance() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_USER_BLANACE, "");
    }
    public static void setUserHeadImg(String userHeadImg) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_USER_HEADIMG, userHeadImg.toString()).commit();
    }

    public static String getUserHeadImg() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_USER_HEADIMG, "");
    }
    /**
     * A bank card counts as bound when any non-empty value is stored.
     */
    public static boolean isBindBankCard() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());

        if (!"".equals(sp.getString(SP_BANK_CARD, "" ))) {
            return true;
        }
        return false;
    }

    public static void setBankCard(String bankcard) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_BANK_CARD, bankcard.toString()).commit();
    }
    public static String getBankCard() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_BANK_CARD, "");
    }

    public static void setCouponPosition(String coupoposition) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_COUPON_POSITION, coupoposition.toString()).commit();
    }
    public static String getCouponPosition() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_COUPON_POSITION, "");
    }
    /**
     * The coupon id is not touched by clearUserInfo, so it survives that reset.
     */
    public static void setCouponId(String coupoponid) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_COUPON_ID, coupoponid.toString()).commit();
    }
    public static String getCouponId() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_COUPON_ID, "");
    }
}
