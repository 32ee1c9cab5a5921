/*
 * Tests the invitation screens. InviteActivity builds a share intent whose link opens a page that
 * masks the inviter's number. When every Volley request is answered by an HTML page instead of the
 * service, the screen shows only a notice. InviteRecordActivity lists the friends who registered
 * with the user as referrer, newest first, and filters them by a start and end date picked in date
 * dialogs. The last test creates 21 friends to check that the list pages at 20 rows and fetches
 * the rest on a later scroll.
 */
package dradero.qxc.my;

import static dradero.qxc.TestSupport.loaded;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.text;
import static dradero.qxc.my.MyScreens.myTab;
import static dradero.qxc.Touch.click;
import static dradero.qxc.TestSupport.until;
import static dradero.qxc.TestSupport.unreachable;
import static dradero.qxc.my.Records.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import dradero.qxc.R;
import dradero.qxc.TestSupport.User;
import dradero.qxc.my.inviteRecord.InviteRecordActivity;
import dradero.qxc.netutils.VolleySingleton;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void shareHandsTheInvitationToTheChooserAndItsLinkOpensTheInvitation() throws Exception {
        User u = new User().inApp();
        InviteActivity screen = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The share uses what the screen loads, so the test waits for that load before tapping.
        loaded();
        click(screen.findViewById(R.id.tv_share));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("邀请好友注册投资，双方均可获得奖励", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String link = "https://www.invite-site.example/invite?referrer=" + u.mobile;
        // The shared text ends with the invitation link, whose referrer parameter is the user's
        // number.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));
        try (InputStream in = new URL(link).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page hides the middle of the number: the first three digits, four stars, then
            // the digits from index 7 on, which is the last four for an eleven-digit number.
            assertTrue(page.contains(u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) + "邀请您注册"));
        }
    }

    @Test
    public void aPageForAnAnswerOnlyShowsTheNotice() throws Exception {
        new User().inApp();
        // the service answers with an HTML page: Volley sends every request to the invitation page
        Object network = field(RequestQueue.class, "mNetwork").get(VolleySingleton.getInstance().getRequestQueue());
        Object stack = field(BasicNetwork.class, "mHttpStack").get(network);
        Field rewriter = field(HurlStack.class, "mUrlRewriter");
        rewriter.set(stack, (HurlStack.UrlRewriter) url -> "https://www.invite-site.example/invite");
        try {
            Robolectric.buildActivity(InviteActivity.class).setup();
            loaded();
        } finally {
            // The queue is a shared singleton, so the rewriter is removed in finally; otherwise
            // later requests would keep going to the page.
            rewriter.set(stack, null);
        }
        assertEquals("系统升级中，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, which is why each
        // lookup names the class that holds the field; setAccessible allows reading and writing
        // private fields.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Picks a date in the picker that the date view opens. */
    private static void pick(InviteRecordActivity screen, int view, Calendar day) {
        click(screen.findViewById(view));
        // The date view opens a DatePickerDialog, taken here as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, the same as updateDate's month argument, so it passes
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void inviteRecordsListTheFriendsBetweenTheDates() throws Exception {
        User u = new User();
        // friends who register with the user as the referrer, one of them real-named with a card
        String plain = new User(u.mobile).mobile;
        String real = new User(u.mobile).realName().mobile;
        click(myTab(u).get().findViewById(R.id.rel_my_friendlist));
        InviteRecordActivity screen = (InviteRecordActivity) next();
        // The count view must reach 2, the two friends created above.
        until(() -> "2".equals(text(screen, R.id.tv_recomend_num)));
        ListView list = screen.findViewById(R.id.elv_invite_record);
        // Child 0 is the list header, so a second child means at least one row has been drawn.
        until(() -> list.getChildCount() > 1);
        View newest = list.getChildAt(1);
        // The friend created last is numbered 1, so the list runs newest first.
        assertEquals("1", text(newest, R.id.tv_number));
        assertEquals(real.substring(0, 3) + "****" + real.substring(7), text(newest, R.id.tv_tel));
        assertEquals("注册+认证", text(newest, R.id.tv_statu));
        assertEquals("否", text(newest, R.id.tv_isInvested));
        assertEquals("0.00", text(newest, R.id.tv_money));
        // Position 2 is the second row, after the header; once it is scrolled to the top it
        // becomes child 0.
        list.setSelection(2);
        until(() -> list.getFirstVisiblePosition() == 2);
        assertEquals("2", text(list.getChildAt(0), R.id.tv_number));
        assertEquals(plain.substring(0, 3) + "****" + plain.substring(7), text(list.getChildAt(0), R.id.tv_tel));
        assertEquals("注册", text(list.getChildAt(0), R.id.tv_statu));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pick(screen, R.id.tv_starttime, day);
        click(screen.findViewById(R.id.tv_search));
        // A start date of tomorrow is later than the end date, so the search is refused.
        assertEquals("起始日期不能大于截止日期", ShadowToast.getTextOfLatestToast());

        // The end date is now yesterday and the start date a year before that, so both of today's
        // friends fall outside the range and the count drops to 0.
        day.add(Calendar.DAY_OF_MONTH, -2);
        pick(screen, R.id.tv_endtime, day);
        day.add(Calendar.YEAR, -1);
        pick(screen, R.id.tv_starttime, day);
        click(screen.findViewById(R.id.tv_search));
        until(() -> "0".equals(text(screen, R.id.tv_recomend_num)));
    }

    @Test
    public void aFailedLoadMoreLeavesTheNextPageToALaterScroll() throws Exception {
        User u = new User().inApp();
        for (int i = 0; i < 21; i++) {
            new User(u.mobile);
        }
        ListView list = Robolectric.buildActivity(InviteRecordActivity.class).setup().get().findViewById(R.id.elv_invite_record);
        // Only the first 20 of the 21 friends arrive with the first page.
        until(() -> rows(list).getCount() == 20);
        // unreachable wraps a wait for the network-error toast while the list is scrolled down by
        // 1000 pixels at a time.
        unreachable(() -> until(() -> {
            list.scrollListBy(1000);
            return "网络连接异常".equals(ShadowToast.getTextOfLatestToast());
        }));
        // A fresh downward scroll, after backing up a little, fetches the next page, which holds
        // the 21st friend.
        until(() -> {
            list.scrollListBy(-100); // back up a little and down again
            list.scrollListBy(1000);
            return rows(list).getCount() == 21;
        });
    }
}

