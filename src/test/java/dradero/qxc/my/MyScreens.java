package dradero.qxc.my;

import static dradero.qxc.TestSupport.waitFor;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.readystatesoftware.viewbadger.BadgeView;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport.User;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** What the "my" area's tests share: the "my" tab of the main screen and its badge, and a scroller for its pulls. */
public final class MyScreens {

    private MyScreens() {
    }

    /** The main screen with the "my" tab chosen and the account overview (opt 297) shown. */
    public static ActivityController<MainActivity> myTab(User u) {
        u.inApp();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_my).performClick();
        waitFor(() -> badge(main.get()) != null && badge(main.get()).isShown());
        return main;
    }

    /** The unread-message badge over the message row. */
    public static BadgeView badge(MainActivity main) {
        View red = main.findViewById(R.id.tv_my_redpoint);
        if (red == null) {
            return null;
        }
        ViewGroup frame = (ViewGroup) red.getParent();
        return frame.getChildAt(1) instanceof BadgeView ? (BadgeView) frame.getChildAt(1) : null;
    }

    /**
     * A scroll step takes a frame's time, as on a device: the pull-to-refresh frame moves by a
     * runnable that posts itself until its Scroller is done, which under Robolectric's still clock
     * never happens.
     */
    @Implements(Scroller.class)
    public static class FrameScroller {
        @RealObject
        private Scroller real;

        @Implementation
        protected boolean computeScrollOffset() {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            return reflector(ScrollerReflector.class, real).computeScrollOffset();
        }

        @ForType(Scroller.class)
        interface ScrollerReflector {
            @Direct
            boolean computeScrollOffset();
        }
    }
}
