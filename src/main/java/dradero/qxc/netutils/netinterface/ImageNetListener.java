/*
 * Callback for image loads, receiving either a Bitmap on success or the Volley error on failure.
 */
package dradero.qxc.netutils.netinterface;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;

/**
 * onSuccessed:成功时回调
 * onFailed:失败时回调
 **/

public interface ImageNetListener {
    void onSuccessed(Bitmap result);

    void onFailed(VolleyError error);
}
