/*
 * Callback used by the NetTools POST methods, with the same shape as NetListener: the raw body and
 * a Gson, or the Volley error.
 */
package dradero.qxc.netutils.netinterface;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

/**
 * onSuccessed:成功时回调
 * onFailed:失败时回调
 **/

public interface NetPostListener {

    void onSuccessed(String result, Gson gson);

    void onFailed(VolleyError error);
}
