package dradero.qxc;

import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as Android has it off the main thread: the thread really waits (on the main
 * thread Robolectric's clock moves on, as before). Robolectric's own sleep only moves its clock,
 * so the home tab's notice ticker, a thread that loops on SystemClock.sleep(5000) and never ends,
 * would post without end: the main looper is never idle and, in later tests, memory runs out.
 * Set for every test in robolectric.properties.
 */
@Implements(SystemClock.class)
public class RealSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().isCurrentThread()) {
            advanceBy(Duration.ofMillis(millis));
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
