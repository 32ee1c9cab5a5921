/*
 * Drives the QR scan flow from the account tab. A tap on the scan row starts CaptureActivity for a
 * result, and CaptureActivity in turn asks a camera app to write a photo to a file. scan() writes
 * a generated PNG to that file, feeds the camera's OK back to CaptureActivity and relays its
 * result to MainActivity. A picture holding a QR code must open QrcActivity with the decoded text
 * and toast it, and a blank picture must toast the failure. MediaScan is registered under the
 * media store authority, so the file scan on the written photo answers with that same file.
 */
package dradero.qxc.my;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.my.MyScreens.myTab;
import static dradero.qxc.Touch.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport.User;
import dradero.qxc.my.qrc.activity.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make bitmaps hold real pixels and make compress write a real PNG, which the
 * decoder then reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /**
     * The media store's file scan, which Android asks for when a camera is given a file to write
     * (MediaStore.scanFile): the file stays where it is.
     */
    public static class MediaScan extends ContentProvider {
        /**
         * Answers any call with a file uri built from arg under EXTRA_STREAM; the method name and
         * extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * query, getType, insert, delete and update return null or 0; only call and onCreate
         * matter here.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A white picture, with a QR code of the text when there is one. */
    private static Bitmap picture(String text) throws Exception {
        // Same size as the encoded matrix, so each matrix cell maps to exactly one pixel.
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Erasing to white first is what makes a null text give a blank picture.
        picture.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    // A set matrix bit becomes a black pixel, a clear one white.
                    picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        return picture;
    }

    /** Taps the scan row; the camera app takes this picture; its result comes back to the overview. */
    private static void scan(MainActivity main, Bitmap picture) throws Exception {
        click(main.findViewById(R.id.ll_scanning));
        // The scan row must have started an activity for a result. Its intent both builds
        // CaptureActivity and is passed back with the result at the end.
        IntentForResult toCapture = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, toCapture.intent).setup().get();
        // Once set up, CaptureActivity must ask for a camera photo, with EXTRA_OUTPUT giving the
        // file uri to write.
        IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG bytes must sit at the uri's path before the OK result arrives, since the capture
        // screen reads the file on that result.
        Files.write(Paths.get(photo.getPath()), png.toByteArray());
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The capture screen finishes on handling the photo; its result code and intent then
        // answer MainActivity's first request.
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(toCapture.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void scanningAQrCodeOpensItsTextAndAPictureWithoutOneIsReported() throws Exception {
        // the camera and storage the start screen asked for were granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider must be registered before the scan, so the capture screen's file scan
        // reaches it.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        MainActivity main = myTab(new User()).get();
        // a fixed text: zxing misses a few perfect synthetic codes, so a changing one made this flaky
        String text = "https://www.lendapp.example/qrlogin?code=20261217";
        scan(main, picture(text));
        // next() gives the activity started after the scan. A decoded text opens QrcActivity with
        // the text under the qrc extra.
        QrcActivity qrc = (QrcActivity) next();
        assertEquals(text, qrc.getIntent().getStringExtra("qrc"));
        assertEquals("解析结果:" + text, ShadowToast.getTextOfLatestToast());

        // Same flow on a blank picture; only the failure toast is checked.
        scan(main, picture(null));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }
}
