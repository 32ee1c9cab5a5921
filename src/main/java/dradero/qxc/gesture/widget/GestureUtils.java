/*
 * Static helpers that keep the gesture lock code and a source tag in the app's default
 * SharedPreferences, using the application context from App. Each setter saves with commit, which
 * writes synchronously. Each getter returns an empty string when nothing is stored.
 * isHasPatternLock treats that empty value as meaning no lock is set.
 */
package dradero.qxc.gesture.widget;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dradero.qxc.App;

public class GestureUtils {
    private static final String LOCK_PW = "lock_pw";
    private static final String LOCK_SOURCE = "lock_source";

    public static void setLockPw(String LockPw) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(LOCK_PW, LockPw).commit();
    }

    public static String getLockPw() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(LOCK_PW, "");
    }

    /**
     * True only when a non-empty code is stored.
     */
    public static boolean isHasPatternLock() {
        return !"".equals(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(LOCK_PW, ""));
    }

    public static void setSouce(String source) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(LOCK_SOURCE, source).commit();
    }

    public static String getSouce() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(LOCK_SOURCE, "");
    }

}
