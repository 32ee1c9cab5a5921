/*
 * Tests the "my" tab of MainActivity through MyScreens.myTab, with the FrameScroller shadow so a
 * pull-to-refresh gesture can finish. The first test shows how real-name status gates recharging,
 * withdrawing and the totals. It then refreshes after a recharge and an investment and opens each
 * row's screen in turn. Last, it checks that an answer without results and an answer arriving
 * after the tab was left both go without trouble. The second test arrives from an activity banner
 * page and checks that the coupon guide mask shows once, even after switching tabs.
 */
package dradero.qxc.my;

import static dradero.qxc.TestSupport.call;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.TestSupport.idleFor;
import static dradero.qxc.TestSupport.loaded;
import static dradero.qxc.TestSupport.waitFor;
import static dradero.qxc.home.BannerWebActivityTest.PAGE;
import static dradero.qxc.home.BannerWebActivityTest.banner;
import static dradero.qxc.home.BannerWebActivityTest.press;
import static dradero.qxc.my.MyScreens.badge;
import static dradero.qxc.my.MyScreens.myTab;
import static dradero.qxc.Touch.click;
import static dradero.qxc.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import dradero.qxc.MainActivity;
import dradero.qxc.NoticeAndMessage.MessageActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport.User;
import dradero.qxc.home.BannerWebActivity;
import dradero.qxc.my.coupon.CouponActivity;
import dradero.qxc.my.investmentRecord.InvestRecordNewActivity;
import dradero.qxc.my.inviteRecord.InviteRecordActivity;
import dradero.qxc.my.qrc.activity.CaptureActivity;
import dradero.qxc.rechargeandwithrawals.RechargeActivity;
import dradero.qxc.rechargeandwithrawals.WithRawalsActivity;
import dradero.qxc.setting.DepositoryActivity;
import dradero.qxc.setting.SettingActivity;
import dradero.qxc.utils.UserFirstCouponUtils;
import dradero.qxc.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyScreens.FrameScroller.class)
public class MyFragmentTest {

    private static Intent started() {
        // Reads the next start from the application's shadow, so a start made by any activity or
        // fragment is caught.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void overviewGatesOnRealNameRefreshesOnAPullAndOpensEachRow() throws Exception {
        User u = new User();
        ActivityController<MainActivity> screen = myTab(u);
        MainActivity main = screen.get();
        // The badge counts unread messages; a fresh user has one.
        assertEquals("1", badge(main).getText().toString());
        assertFalse(main.findViewById(R.id.iv_recharge).isEnabled());
        assertFalse(main.findViewById(R.id.iv_withrawalws).isEnabled());
        // Before the user is real-named, recharge and withdrawal are disabled and the totals are
        // hidden.
        assertFalse(main.findViewById(R.id.ll_total).isShown());
        click(main.findViewById(R.id.iv_my_2_depository));
        Intent depository = started();
        assertEquals(DepositoryActivity.class.getName(), depository.getComponent().getClassName());
        // The depository row opens DepositoryActivity, marked with "my" as the place it came from.
        assertEquals("my", depository.getStringExtra("toDepository"));

        u.realName().recharge("300");
        u.invest("102", "100");
        View frame = main.findViewById(R.id.load_more_list_view_ptr_frame);
        long t = SystemClock.uptimeMillis();
        // A finger pull is simulated: down at y 100, moves in 20-pixel steps to 600 with event
        // times growing to match, then up; this drags the refresh frame far enough to reload.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 600; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // Recharging 300 and investing 100 leaves a balance of 300 − 100 = 200.00.
        until(() -> text(main, R.id.tv_account_balance).equals("200.00"));
        // the investment waits for its product to fill: its principal is frozen
        assertEquals("100.00", text(main, R.id.tv_freeze_principal));
        // The total is the balance plus the frozen principal: 200 + 100 = 300.00.
        assertEquals("300.00", text(main, R.id.tv_my_total));
        assertEquals("2", badge(main).getText().toString());
        assertTrue(main.findViewById(R.id.iv_recharge).isEnabled());
        assertTrue(main.findViewById(R.id.ll_total).isShown());
        // Once the user is real-named, the depository row is hidden and recharging is enabled.
        assertFalse(main.findViewById(R.id.iv_my_2_depository).isShown());

        // rows and screens are parallel arrays: each row id must open the class at the same index.
        int[] rows = {R.id.iv_recharge, R.id.iv_withrawalws, R.id.iv_avatar, R.id.rel_my_invest, R.id.rel_my_returned,
                R.id.rel_my_trade, R.id.rel_my_invite, R.id.rel_my_friendlist, R.id.rel_my_information,
                R.id.rel_my_coupon, R.id.ll_scanning};
        Class<?>[] screens = {RechargeActivity.class, WithRawalsActivity.class, SettingActivity.class,
                InvestRecordNewActivity.class, ReturnedActivity.class, TransactionRecordActivity.class,
                InviteActivity.class, InviteRecordActivity.class, MessageActivity.class, CouponActivity.class,
                CaptureActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main.findViewById(rows[i]));
            Intent next = started();
            // A missing start is reported as "none", so the assertion names the failing row rather
            // than throwing a NullPointerException.
            assertEquals(screens[i].getName(), next == null ? "none" : next.getComponent().getClassName());
        }

        // an answer without results (an expired token's) leaves the last data to recharge with
        UserUtils.setUserToken("no-such-token");
        // Pausing and resuming makes the tab request the overview again.
        screen.pause().resume();
        loaded();
        click(main.findViewById(R.id.iv_recharge));
        assertEquals(RechargeActivity.class.getName(), started().getComponent().getClassName());

        // an answer that comes after the tab was left has no screen to fill
        u.inApp();
        screen.pause().resume();
        // The reload shows a loading dialog; switching to the home tab then leaves before the
        // answer arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.tab_home).performClick();
        waitFor(() -> !loading.isShowing());
        // The extra idle time lets the late answer be handled after the tab has changed.
        idleFor(500);
    }

    private static int guides(View v) {
        // Counts views whose class name ends in "Guide$MaskView", walking the whole view tree
        // recursively.
        int n = v.getClass().getName().endsWith("Guide$MaskView") ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += guides(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void theActivityPageGrantsItsRedPacketsAndTheCouponGuideShowsOnce() throws Exception {
        User u = new User().inApp();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen is put in the background, as it would be while the banner page is in
        // front.
        main.pause().stop();
        Activity banner = banner(PAGE + "2");
        press(banner); // its button: toMy
        // The start made by the banner's button is delivered to the existing MainActivity, which
        // then comes back to the front.
        main.newIntent(shadowOf(banner).getNextStartedActivity()).restart().resume();
        View decor = main.get().getWindow().getDecorView();
        // Exactly one guide mask must appear, together with the badge showing.
        until(() -> guides(decor) == 1 && badge(main.get()) != null && badge(main.get()).isShown());
        // The first-coupon flag stored for this number reads "0" afterwards.
        assertEquals("0", UserFirstCouponUtils.getFirstCoupon(main.get(), u.mobile, ""));
        assertFalse(BannerWebActivity.ishasRed);
        // The service now lists two results for this user's token, the red packets the page
        // granted.
        assertEquals(2, call("opt", "238", "token", u.token, "flag", "1").getAsJsonArray("results").size());

        click(main.get().findViewById(R.id.tab_home));
        click(main.get().findViewById(R.id.tab_my));
        until(() -> badge(main.get()) != null && badge(main.get()).isShown());
        idleFor(500);
        // Leaving the tab and returning does not add a second guide mask.
        assertEquals(1, guides(decor));
    }
}
