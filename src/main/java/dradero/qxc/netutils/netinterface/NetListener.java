/*
 * Callback used by the NetTools GET methods, receiving the raw response body plus a Gson for
 * parsing it, or the Volley error.
 */
package dradero.qxc.netutils.netinterface;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

/**
 * onSuccessed:成功时回调
 * onFailed:失败时回调
 **/

public interface NetListener {

    void onSuccessed(String result, Gson gson);

    void onFailed(VolleyError error);
}
