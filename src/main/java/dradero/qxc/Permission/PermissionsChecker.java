/*
 * Tells whether any of a set of runtime permissions is still missing, using ContextCompat so it
 * works on every API level.
 */
package dradero.qxc.Permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限
 */
public class PermissionsChecker {

    private final Context context;

    public PermissionsChecker(Context context) {
        // Only the application Context is kept, so the checker never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    // 缺少任一权限时返回true
    public boolean lacksPermissions(String... permissions) {
        // With no arguments the loop does not run and the result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
