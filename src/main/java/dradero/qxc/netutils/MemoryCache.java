/*
 * Keeps decoded Bitmaps keyed by URL for Volley's ImageLoader in an LRU cache.
 */
package dradero.qxc.netutils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * ImageLoader的内存缓存,最多占用八分之一的可用内存
 **/
public class MemoryCache implements ImageLoader.ImageCache {

    /**
     * Capacity is in bytes: a 256 MB heap limit gives 32 MB, and the least recently used entries
     * are dropped first.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Each entry is sized by its pixel bytes, so it counts in the same unit as the
                    // capacity.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
