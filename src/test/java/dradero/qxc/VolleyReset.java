package dradero.qxc;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test: Volley's one queue is a static of the app, kept from test to test, and when a
 * test ends Robolectric drops the answers still waiting on the main looper. Their requests would
 * stay "in flight" and hold back every later request to the same URL, so the queue forgets them.
 * Answers that come in while Robolectric sets up the next test would run their screens' listeners
 * before there is an application (a NullPointerException in ActivityThread.currentApplication), so
 * the requests are cancelled first: Volley then delivers nothing for them. Image requests are left
 * to finish, as ImageLoader waits on them and only posts its views' updates for later.
 */
public class VolleyReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
            Field context = Class.forName("dradero.qxc.App", false, sandbox).getDeclaredField("context");
            context.setAccessible(true);
            if (context.get(null) == null) {
                return; // no test has started the app yet, so there is no queue
            }
            Class<?> singleton = Class.forName("dradero.qxc.netutils.VolleySingleton", true, sandbox);
            Object instance = singleton.getMethod("getInstance").invoke(null);
            Object queue = singleton.getMethod("getRequestQueue").invoke(instance);
            Class<?> image = Class.forName("com.android.volley.toolbox.ImageRequest", false, sandbox);
            Field current = queue.getClass().getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Collection<?> requests = (Collection<?>) current.get(queue);
            synchronized (requests) {
                for (Object request : requests) {
                    if (!image.isInstance(request)) {
                        request.getClass().getMethod("cancel").invoke(request);
                    }
                }
            }
            for (String name : new String[]{"mCurrentRequests", "mWaitingRequests"}) {
                Field f = queue.getClass().getDeclaredField(name);
                f.setAccessible(true);
                Object held = f.get(queue);
                synchronized (held) {
                    if (held instanceof Map) {
                        ((Map<?, ?>) held).clear();
                    } else {
                        ((Collection<?>) held).clear();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
