/*
 * Callback for results of a type T, or a Volley error on failure.
 */
package dradero.qxc.netutils.netinterface;

import com.android.volley.VolleyError;

/**
 * onSuccessed:成功时回调
 * onFailed:失败时回调
 **/

public interface NetBeanListener {

    <T> void onSuccessed(T result);

    /**
     * The type parameter belongs to onSuccessed itself, so an implementation must accept whatever
     * T each call supplies.
     */
    void onFailed(VolleyError error);
}
