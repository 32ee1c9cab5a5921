package dradero.qxc;

import static dradero.qxc.TestSupport.waitFor;

import com.android.volley.RequestQueue;

import dradero.qxc.netutils.VolleySingleton;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * For the end of a test whose screens still wait for answers. Robolectric drops the main looper's
 * pending work when a test ends; an answer dropped there leaves its request "in flight" for Volley
 * (one queue for the whole JVM), which then holds back every later request to the same URL.
 */
public final class VolleyIdle {

    private VolleyIdle() {
    }

    /** Waits until every request the app made is answered and handed to its screen. */
    public static void settle() {
        try {
            Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
            f.setAccessible(true);
            Set<?> current = (Set<?>) f.get(VolleySingleton.getInstance().getRequestQueue());
            waitFor(() -> {
                synchronized (current) {
                    return current.isEmpty();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
