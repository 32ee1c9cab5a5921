/*
 * Creates one Volley request queue, one image loader on top of it and one Gson instance eagerly
 * when the class loads, and returns the same objects to every caller.
 */
package dradero.qxc.netutils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import dradero.qxc.App;

/**
 * Volley请求队列与图片加载器的单例
 **/
public class VolleySingleton {

    private final static String DEFAULT_CACHE_DIR = "DEFAULT_CACHE_DIR";

    private static VolleySingleton ourInstance = new VolleySingleton();

    /**
     * Built during class initialization with App.getContext(), so the application context must be
     * available before getInstance is first called.
     */
    private RequestQueue requestQueue = Volley.newRequestQueue(App.getContext());

    /**
     * Shares the request queue, so image fetches go through the same queue as string requests,
     * with a MemoryCache as the image loader's cache.
     */
    private ImageLoader imageLoader = new ImageLoader(requestQueue, new MemoryCache());

    private Gson gson = new Gson();

    public static VolleySingleton getInstance() {
        return ourInstance;
    }

    private VolleySingleton() {
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public Gson getGson() {
        return gson;
    }
}
