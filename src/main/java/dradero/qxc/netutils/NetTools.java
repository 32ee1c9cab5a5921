/*
 * Wraps the shared Volley request queue to send GET and POST requests. Each raw string response is
 * handed to a listener together with a new Gson instance. getRequest and postRequest show a
 * loading dialog before sending and dismiss it in both callbacks, while getRequestStart and
 * postNoRequest send without one. The GET methods and postNoRequest first check connectivity; when
 * offline and a cached entry exists for the URL, they answer synchronously from the cache and
 * queue nothing. Every request uses the same retry policy, and all calls on one instance share the
 * single dialog field.
 */
package dradero.qxc.netutils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import dradero.qxc.App;
import dradero.qxc.R;
import dradero.qxc.netutils.netinterface.NetListener;
import dradero.qxc.netutils.netinterface.NetPostListener;
import dradero.qxc.utils.CustomLoadingDialog;

import java.util.Map;

/**
 * 进行网络请求的方法
 * 包含:get,post,以及不显示加载框的请求
 **/
public class NetTools {

    /**
     * Taken from the singleton, so every NetTools instance shares one queue and one cache, which
     * lets the offline branches find responses stored by earlier requests.
     */
    private RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();

    private ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();

    /**
     * The loading dialog currently shown by this instance, or null. Only one exists at a time, so
     * overlapping requests on the same instance share it, and the first response to arrive closes
     * it.
     */
    private Dialog dialog;

    /**
     * @param url 请求参数,拼接在BASE_URL之后
     * @param listener 使用回调
     **/
    public void getRequestStart(Context context,final String url, final NetListener listener) {
        // The url argument is appended to BASE_URL, so callers pass only the query part, for
        // example URL_OPT + LOGIN_OPT.
        final String requestUrl = UrlValue.BASE_URL + url;
        final Gson gson = new Gson();
        // 无网络时优先使用缓存
        if(!isNetworkAvailable(App.getContext())) {
            // The cache is used only when offline and an entry exists; the listener then runs
            // before this method returns. Offline with no entry falls through, and the request is
            // queued as usual.
            if (requestQueue.getCache().get(requestUrl) != null) {
                byte[] bytes = requestQueue.getCache().get(requestUrl).data;
                // Decodes the cached bytes with the platform default charset.
                String result = new String(bytes);
                listener.onSuccessed(result, gson);
                return;
            }
        }
        // Volley delivers both callbacks asynchronously after the request is queued, on the main
        // thread by default.
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                listener.onSuccessed(result, gson);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailed(error);
            }
        });
        // Sets a 15000 ms initial timeout with Volley's default retry count and backoff
        // multiplier. With those defaults, one retry and a multiplier of 1, the retry's timeout
        // grows to 30000 ms.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        15000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    /**
     * @param url 请求参数,拼接在BASE_URL之后
     * @param listener 使用回调
     **/
    public void getRequest(Context context,String url, final NetListener listener) {
        // Shown before the cache check, so both the cached early return and the network callbacks
        // have a dialog to dismiss.
        LoadingDialogShow(context);
        final String requestUrl = UrlValue.BASE_URL + url;
        final Gson gson = new Gson();
        // 无网络时优先使用缓存
        if(!isNetworkAvailable(App.getContext())) {
            if (requestQueue.getCache().get(requestUrl) != null) {
                byte[] bytes = requestQueue.getCache().get(requestUrl).data;
                String result = new String(bytes);
                listener.onSuccessed(result, gson);
                // Here the dialog is dismissed after the listener runs, whereas in the network
                // callbacks below it is dismissed first.
                LoadingDialogDissmiss();
                return;
            }
        }
        StringRequest stringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoadingDialogDissmiss();
                listener.onSuccessed(result, gson);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogDissmiss();
                listener.onFailed(error);
            }
        });
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        15000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Unlike the GET methods, url is used exactly as given, without the BASE_URL prefix, and there
     * is no offline cache fallback.
     */
    public void postRequest(Context context,String url, final Map<String, String> map, final NetPostListener listener) {
        LoadingDialogShow(context);
        final Gson gson = new Gson();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LoadingDialogDissmiss();
                listener.onSuccessed(result, gson);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogDissmiss();
                listener.onFailed(error);
            }
        }){
            // Volley calls getParams when it builds the form-encoded body, so the map is read at
            // send time, not when this method runs.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        15000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts without a loading dialog, and when offline may answer from a cached entry instead of
     * sending.
     */
    public void postNoRequest(Context context,final String url, final Map<String, String> map, final NetPostListener listener) {
        final Gson gson = new Gson();
        // 无网络时优先使用缓存
        if(!isNetworkAvailable(App.getContext())) {
            // The lookup uses url alone, so the posted map plays no part in which cached entry is
            // returned.
            if (requestQueue.getCache().get(url) != null) {
                byte[] bytes = requestQueue.getCache().get(url).data;
                String result = new String(bytes);
                listener.onSuccessed(result, gson);
                return;
            }
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                listener.onSuccessed(result, gson);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailed(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.d("NetTools", String.valueOf(map));
                return map;

            }
        };
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        15000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. No active
     * network, or any exception thrown while querying, yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) available = networkInfo.isConnected();
        } catch (Exception e) {
        }
        return available;
    }
    /**
     * Does nothing while a dialog is already showing, so repeated calls never stack dialogs.
     */
    public void LoadingDialogShow(Context context){
        if(dialog == null) {
            dialog = CustomLoadingDialog.createLoadingDialog(context, R.style.loading_dialog);
            dialog.show();
        }
    }
    /**
     * Clearing the field after dismissing lets the next LoadingDialogShow create a fresh dialog; a
     * second call with no dialog does nothing.
     */
    public void LoadingDialogDissmiss(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
