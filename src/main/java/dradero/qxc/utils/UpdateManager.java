/*
 * Compares a server version code from VersionUtils with the installed versionCode and, when the
 * server's is newer, offers to download the APK and open the system installer. The download runs
 * on a plain thread that writes into the app's external files directory. Every UI step (progress,
 * dismissal, install and the error toast) is posted back to the main looper through handler. The
 * progress dialog cannot be cancelled and stays until the download ends, whether it succeeds or
 * fails.
 */
package dradero.qxc.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import dradero.qxc.Global;

/**
 * 检查新版本, 下载并安装
 */
public class UpdateManager {
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper so posts from the download thread can touch UI widgets.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * 服务端版本号(VersionUtils)大于本地versionCode时提示更新
     */
    public void checkUpdate() {
        String code = VersionUtils.getVersionCode();
        // An empty code skips the check; otherwise a server code of 12 against a local 11 shows
        // the dialog, and equal codes do not.
        if (!"".equals(code) && Integer.valueOf(code) > getLocalVersionCode()) {
            // The flag is set as soon as an update is offered, whether or not the user accepts it.
            Global.isUpdate = true;
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本" + VersionUtils.getVersion())
                    .setMessage("是否下载更新？")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        }
    }

    private int getLocalVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package lookup fails, so any positive server code then counts as
            // newer.
            return 0;
        }
    }

    private void download() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The file name is the same each time, so a new download overwrites the last one.
        final File apk = new File(context.getExternalFilesDir(null), "update.apk");
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(VersionUtils.getVersionUrl()).openConnection();
                    // The length is -1 when the server sends none; progress is then never updated.
                    int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(apk);
                    byte[] buf = new byte[8192];
                    int count = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        count += n;
                        if (length > 0) {
                            // count * 100L uses long arithmetic so large files do not overflow
                            // int; 5 MB read of 20 MB gives 25.
                            final int progress = (int) (count * 100L / length);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // Install is posted only after the streams are closed, so the file is complete
                    // by then.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            install(apk);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, network or file, dismisses the dialog and shows a toast; a
                    // partly written file is left in place.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK allows the start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
