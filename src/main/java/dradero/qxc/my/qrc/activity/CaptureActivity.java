/*
 * Takes a photo with the system camera, decodes a QR code from it with CodeUtils and finishes with
 * the outcome. On a first start it checks permissions through PermissionsActivity and opens the
 * camera only once they are granted. After a recreation it only restores photoUri and waits for
 * the camera result. photoUri is saved in onSaveInstanceState so onActivityResult can still read
 * it after a recreation. Every path ends in finish(): with result_type 1 or 2 in the data, or with
 * no data when permission is refused or the photo is cancelled.
 */
package dradero.qxc.my.qrc.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import dradero.qxc.Permission.PermissionsActivity;
import dradero.qxc.Permission.PermissionsChecker;
import dradero.qxc.base.BaseActivity;
import dradero.qxc.utils.CameraPhotoUtil;

/**
 * 拍照后解析其中的二维码, 结果放入result_type(1成功 2失败)和result_string返回
 */
public class CaptureActivity extends BaseActivity {
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Where the camera writes the photo; set in takePhoto and read in onActivityResult.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 重建时相机已打开过, 只取回照片路径
            photoUri = savedInstanceState.getParcelable("photoUri");
        } else if (new PermissionsChecker(this).lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
        } else {
            takePhoto();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    private void takePhoto() {
        photoUri = CameraPhotoUtil.getOutputMediaFileUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes to this file, so the Intent the camera returns is
        // not read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from the permission screen falls through to the last branch and
        // finishes.
        if (requestCode == REQUEST_PERMISSION && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            takePhoto();
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The decode runs synchronously on this thread, so the callback fires before
            // analyzeBitmap returns.
            CodeUtils.analyzeBitmap(photoUri.getPath(), new CodeUtils.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                    finishWith(1, result);
                }

                @Override
                public void onAnalyzeFailed() {
                    // A failed scan returns an empty string, not null.
                    finishWith(2, "");
                }
            });
        } else {
            // 权限被拒或取消拍照
            finish();
        }
    }

    private void finishWith(int type, String result) {
        Intent data = new Intent();
        data.putExtra("result_type", type);
        data.putExtra("result_string", result);
        // RESULT_OK is set even for a failed decode; callers tell the cases apart by result_type.
        setResult(RESULT_OK, data);
        finish();
    }
}
