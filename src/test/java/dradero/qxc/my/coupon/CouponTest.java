package dradero.qxc.my.coupon;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.idleFor;
import static dradero.qxc.TestSupport.texts;
import static dradero.qxc.Touch.click;
import static dradero.qxc.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;

import dradero.qxc.R;
import dradero.qxc.TestSupport.User;
import dradero.qxc.utils.UserUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /** Chooses the tab and waits for its grid to load (a refresh waits 1.5 s before it asks). */
    private static List<String> tab(CouponActivity screen, int tab, int grid) {
        if (tab != 0) {
            click(screen.findViewById(tab));
        }
        until(() -> screen.findViewById(grid) != null);
        idleFor(2000);
        until(() -> !((SwipeRefreshLayout) screen.findViewById(grid).getParent()).isRefreshing());
        return texts(screen);
    }

    @Test
    public void couponsShowUnusedUsedAndExpiredByState() throws Exception {
        User u = new User().realName().recharge("100").inApp();
        // the activity page's red packets, as the overview asks for them after it (activeFlag 1)
        call("opt", "297", "token", u.token, "activeFlag", "1");
        // an investment that uses the 5 yuan one
        for (JsonElement c : call("opt", "238", "token", u.token, "flag", "1").getAsJsonArray("results")) {
            if ("5".equals(c.getAsJsonObject().get("amount").getAsString())) {
                call("opt", "303", "bidId", "102", "token", u.token, "money", "100", "flag", "1",
                        "redBagId", c.getAsJsonObject().get("id").getAsString());
            }
        }
        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class).setup().get();
        List<String> unused = tab(screen, 0, R.id.gv_notused);
        assertEquals(1, unused.stream().filter("活动红包"::equals).count());
        assertTrue(unused.contains("20") && !unused.contains("5") && !unused.contains("上期活动红包"));

        List<String> expired = tab(screen, R.id.tv_radio_right, R.id.gv_failed);
        assertTrue(expired.contains("上期活动红包") && expired.contains("10"));
        assertFalse(expired.contains("活动红包"));
        assertTrue(screen.findViewById(R.id.iv_state).isShown());

        List<String> used = tab(screen, R.id.tv_radio_center, R.id.gv_used);
        assertEquals(1, used.stream().filter("活动红包"::equals).count());
        assertTrue(used.contains("5") && !used.contains("20"));
        assertTrue(screen.findViewById(R.id.iv_state).isShown());
    }

    @Test
    public void aRecreatedScreenShowsOneListAndLeftTabsLoadNoMore() throws Exception {
        UserUtils.setUserToken("no-such-token"); // an expired login: each load would send to log-in
        ActivityController<CouponActivity> screen = Robolectric.buildActivity(CouponActivity.class).setup();
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        // each tab is left before its load, 1.5 s after it shows, has started
        click(screen.get().findViewById(R.id.tv_radio_right));
        click(screen.get().findViewById(R.id.tv_radio_center));
        screen.pause().stop().destroy();
        idleFor(12000); // time for the loads to start and be answered
    }
}

