/*
 * Splash screen that fetches version info, checks runtime permissions, and then, after a 1.5
 * second delay, opens the guide, the gesture check or the login screen and finishes. On API 23 and
 * up it opens a permission screen when either of the two permissions is missing. onResume
 * continues only once both are granted, and a denial closes the activity. main fetches the
 * encryption key number and stores a device id in Global before the delayed routing. onPause
 * cancels the pending routing, and the next onResume posts it again.
 */
package dradero.qxc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import dradero.qxc.Permission.PermissionsActivity;
import dradero.qxc.Permission.PermissionsChecker;
import dradero.qxc.base.BaseActivity;
import dradero.qxc.bean.EncryptionBeen;
import dradero.qxc.bean.VersionBeen;
import dradero.qxc.gesture.GestureVerifyActivity;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.netutils.NetTools;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.UserUtils;
import dradero.qxc.utils.VersionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class startActivity extends BaseActivity {
    /**
     * True on API 23 and up, where permissions are granted at runtime; set once in onCreate and
     * read in onResume.
     */
    private boolean needsPermissionCheck;
    private String sofapid;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Created with the activity on the main thread, so the delayed routing runs on the main
     * thread.
     */
    private Handler handler = new Handler();
    private static final int REQUEST_CODE = 0; // 请求码
    /**
     * READ_PHONE_STATE is needed for the TelephonyManager calls in getEquipmentId.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        if (Build.VERSION.SDK_INT > 22) {
            needsPermissionCheck = true;
            mPermissionsChecker = new PermissionsChecker(this);
            // 缺少权限时, 进入权限配置页面
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            }

        } else {
            needsPermissionCheck = false;
        }
        // Runs whatever the permission state is, alongside the permission screen.
        getVersion();
    }

    /**
     * Called from onResume, so every resume with the permissions granted fetches the key again and
     * reposts the routing.
     */
    private void main() {
        getEncryption();
        getEquipmentId();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A first start goes to the guide even for a logged-in user. The flag is set after
                // the guide launches, so later starts skip it.
                if (Global.isFirstStartup()) {
                    Intent intent = new Intent(startActivity.this,GuildActivity.class);
                    startActivity(intent);
                    Global.setFirstStartup();
                }else if(UserUtils.isLogined()){
                    Intent intent = new Intent(startActivity.this, GestureVerifyActivity.class);
                    intent.putExtra("wherefrom","start");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(startActivity.this, LoginActivity.class);
                    intent.putExtra("ToLogin","startActivity");
                    startActivity(intent);
                }
                // Every branch finishes the splash so Back does not return to it.
                finish();
            }
        }, 1500);


    }

    public void getEquipmentId() {
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null result into the text "null", so the hashCode calls
        // below never hit a null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The Android id hash fills the high 64 bits. The low 64 bits are the device id hash
        // shifted up 32 bits, ORed with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();
        Global.EQUIPMENTID = uniqueId;


    }


    private void getEncryption() {
        Map<String, String> body = new HashMap<>();
        NetTools netTools = new NetTools();
        // The operation code is in the URL, so the body is empty.
        netTools.postNoRequest(startActivity.this, "https://www.lendapp.example/app/services?opt=294", body, new NetPostListener() {
            @Override
            public void onSuccessed(String result, Gson gson) {
                EncryptionBeen encryptionBeen = gson.fromJson(result, EncryptionBeen.class);
                // Gson returns null for an empty response body, which is shown as the "upgrading"
                // toast.
                if (encryptionBeen == null) {
                    Toast.makeText(startActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                } else if ("-1".equals(encryptionBeen.getError())) {
                    UserUtils.setUserEncryption(encryptionBeen.getResults().getSecretKeyNum());
                } else {
                    Toast.makeText(startActivity.this, encryptionBeen.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                Toast.makeText(startActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void getVersion() {

        Map<String, String> body = new HashMap<>();
        // The token is sent even when no user is logged in.
        body.put("token", UserUtils.getUserToken());
        NetTools netTools = new NetTools();
        netTools.postNoRequest(startActivity.this,
                "https://www.lendapp.example/app/services?opt=267",
                body, new NetPostListener() {
                    @Override
                    public void onSuccessed(String result, Gson gson) {
                        VersionBeen versionBeen = gson.fromJson(result, VersionBeen.class);
                        if (versionBeen == null) {
                            Toast.makeText(startActivity.this, "系统升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                        } else if ("-1".equals(versionBeen.getError())) {
                            VersionUtils.setApkSize(versionBeen.getApkSize());
                            VersionUtils.setVersion(versionBeen.getVersion());
                            VersionUtils.setVersionCode(versionBeen.getVersionCode());
                            VersionUtils.setVersionUrl(versionBeen.getUpdateUrl());
                        } else if ("-999".equals(versionBeen.getError())) {
                            UserUtils.clearUserInfo();
                            Intent intent = new Intent(startActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(startActivity.this, versionBeen.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        Toast.makeText(startActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * 启动权限设置页面
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拒绝时, 关闭页面, 缺少主要权限, 无法运行
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("startActivity");
        MobclickAgent.onResume(this);
        // This runs again after the permission screen returns, so routing starts only once every
        // permission in PERMISSIONS is granted.
        if (needsPermissionCheck) {
            // 权限齐全时才继续启动
            if (!mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                main();
            }
        } else {
            main();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        // onResume posts the next screen again
        handler.removeCallbacksAndMessages(null);
        MobclickAgent.onPageEnd("startActivity");
        MobclickAgent.onPause(this);

    }
}
