/*
 * Holds process-wide static values and a persisted first-launch flag. The flag is read and written
 * through the default SharedPreferences of the Context that App stores, so App.onCreate must have
 * run before either method is called.
 */
package dradero.qxc;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * 全局变量
 **/
public class Global {

    private final static String SP_FIRST_STARTUP = "first_startup";

    //设备ID,发送验证码时作为mobileIp
    public static String EQUIPMENTID;

    //是否有新版本
    public static boolean isUpdate = false;

    public static boolean isFirstStartup() {
        // Reads true until setFirstStartup has stored false, because true is the default for a
        // missing key.
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(SP_FIRST_STARTUP, true);
    }

    public static void setFirstStartup() {
        // commit writes to disk before returning, so a read right after this sees false.
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putBoolean(SP_FIRST_STARTUP, false).commit();
    }

    /**
     * 由Uri得到文件路径: 裁剪图片的Uri来自CameraPhotoUtil, 总是file的Uri
     **/
    public static String getPath(Context context, Uri uri) {
        return uri.getPath();
    }
}
