/*
 * Caches four strings under the version, versioncode, versionurl and apksize keys in the default
 * SharedPreferences shared with UserUtils. Each setter commits synchronously and throws
 * NullPointerException on null through toString. Each getter returns "" when nothing was stored,
 * so callers must treat "" as unknown.
 */
package dradero.qxc.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dradero.qxc.App;

public class VersionUtils {

    private final static String SP_VERSION = "version";
    private final static String SP_VERSION_URL = "versionurl";
    /**
     * The code is stored as text, so comparing codes needs parsing, and the "" that getVersionCode
     * returns before any set would fail Integer parsing.
     */
    private final static String SP_VERSION_VERSIONCODE = "versioncode";
    private final static String SP_VERSION_APKSIZE = "apksize";

    /**
     * The size is stored exactly as given, with no unit or format applied.
     */
    public static void setApkSize(String size) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_VERSION_APKSIZE, size.toString()).commit();
    }

    public static String getApksize() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_VERSION_APKSIZE, "");
    }

    public static void setVersionCode(String version) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_VERSION_VERSIONCODE, version.toString()).commit();
    }

    public static String getVersionCode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_VERSION_VERSIONCODE, "");
    }

    public static void setVersionUrl(String url) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_VERSION_URL, url.toString()).commit();
    }

    public static String getVersionUrl() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_VERSION_URL, "");
    }

    public static void setVersion(String version) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        sp.edit().putString(SP_VERSION, version.toString()).commit();
    }

    public static String getVersion() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        return sp.getString(SP_VERSION, "");
    }
}
