package dradero.qxc;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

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
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(SP_FIRST_STARTUP, true);
    }

    public static void setFirstStartup() {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putBoolean(SP_FIRST_STARTUP, false).commit();
    }

    /**
     * 由Uri得到文件路径: file的Uri直接取路径, content的Uri查询媒体库
     **/
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
