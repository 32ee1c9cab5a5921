/*
 * Builds a file Uri for a new JPEG in a MyCameraApp folder under the public Pictures directory,
 * naming the file from the current time. It also pulls the last segment out of a slash-separated
 * path.
 */
package dradero.qxc.utils;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraPhotoUtil {
    private final static String TAG = CameraPhotoUtil.class.getSimpleName();
    public static Uri getOutputMediaFileUri() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        Uri uri = null;
        // When the folder is missing and mkdirs fails, uri stays null and is returned, so callers
        // must handle a null Uri.
        if (!dir.exists()) {
            if(!dir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
            }else {
                //create file name
                String time= new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                File mediaFile;
                // The name is M plus a fourteen-digit yyyyMMddHHmmss stamp plus .jpg, so two calls
                // within one second give the same path; only the Uri is built, and no file is
                // created on disk.
                String file = dir.getPath() + File.separator + "M" + time + ".jpg";
                Log.d(TAG, "filename" + file);
                mediaFile = new File(file);
                uri = Uri.fromFile(mediaFile);
            }
            return uri;
        }
        else {

            //create file name
            String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            File mediaFile ;
            String file = dir.getPath() + File.separator + "M" + date + ".jpg";
            Log.d(TAG, "filename" + file);
            mediaFile = new File(file);
            uri = Uri.fromFile(mediaFile);
        }
        return uri;
    }
    public static String getFileName(String filename){
        Log.d(TAG,String.valueOf(filename));
        if (filename==null||"".equals(filename)){
            return null;
        }else {
            // split drops trailing empty strings, so "a/b/c.jpg" gives "c.jpg", "a/b/" gives "b",
            // and text with no slash comes back whole.
            String[]temp=filename.split("/");
            Log.d(TAG,temp[temp.length-1]);
            return temp[temp.length-1];
        }

    }
}
