/*
 * Asks the user for runtime permissions and reports one result code. Callers start it through the
 * static startActivityForResult with the permission names. onCreate passes those names to the
 * system dialog, and onRequestPermissionsResult sets PERMISSIONS_GRANTED or PERMISSIONS_DENIED and
 * finishes.
 */
package dradero.qxc.Permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import dradero.qxc.base.BaseActivity;

/**
 * 权限申请页面: 全部授权返回0, 有拒绝返回1
 */
public class PermissionsActivity extends BaseActivity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * The activity's own request code to the system, separate from the requestCode the caller uses
     * for its own onActivityResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * The varargs permissions travel as a String array extra that onCreate reads back.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只在SDK > 22时被启动
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as granted, and any single non-granted entry switches it to denied. An empty
        // grantResults, as when the request is cancelled, is reported as granted.
        int result = PERMISSIONS_GRANTED;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = PERMISSIONS_DENIED;
            }
        }
        setResult(result);
        // The activity has no layout; it finishes as soon as the result is known.
        finish();
    }
}
