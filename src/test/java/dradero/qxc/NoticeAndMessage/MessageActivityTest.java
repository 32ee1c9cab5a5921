package dradero.qxc.NoticeAndMessage;

import static dradero.qxc.NoticeAndMessage.NoticeActivityTest.rows;
import static dradero.qxc.TestSupport.idleFor;
import static dradero.qxc.TestSupport.until;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.utils.UserUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    static final String TITLE = "注册成功", CONTENT = "欢迎注册，开通存管账户后即可充值出借。";

    @Test
    public void aMessageReadMovesFromTheUnreadToTheReadList() throws Exception {
        ActivityController<MessageActivity> controller = messages();
        Activity messages = controller.get();
        ListView unread = messages.findViewById(R.id.lv_noread);
        unread.performItemClick(null, 1, 1);
        Activity details = next();
        assertEquals(MessageDetailsActivity.class, details.getClass());
        until(() -> details.findViewById(R.id.tv_helloword).getVisibility() == View.VISIBLE);
        assertTrue(texts(details).containsAll(Arrays.asList(TITLE, CONTENT)));

        // back on the list, it loads again: the message is no longer unread
        controller.pause().resume();
        SwipeRefreshLayout layout = messages.findViewById(R.id.sryt_swipe_listview);
        until(() -> !layout.isRefreshing());
        assertEquals(0, rows(unread));
        messages.findViewById(R.id.tv_radio_right).performClick();
        until(() -> messages.findViewById(R.id.lv_read) != null && rows(messages.findViewById(R.id.lv_read)) == 1);
        assertTrue(texts(messages).containsAll(Arrays.asList(TITLE, CONTENT)));
    }

    @Test
    public void anExpiredLogInLeadsToTheLogInScreen() throws Exception {
        ActivityController<MessageActivity> controller = messages();
        // a log-in elsewhere ends the token the app holds
        TestSupport.call("opt", "1", "mobile", UserUtils.getCurrentUserTel(), "pwd", "abc123");
        ((ListView) controller.get().findViewById(R.id.lv_noread)).performItemClick(null, 1, 1);
        next();
        until(() -> !UserUtils.isLogined());
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getIntent().getFlags());

        // back on the list without logging in, its reload leads there too
        controller.pause().resume();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class, next().getClass());
    }

    @Test
    public void aRecreatedScreenShowsOneListAndAListLeftBehindLoadsNothing() throws Exception {
        ActivityController<MessageActivity> controller = messages();
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());

        // with a token the service no longer knows, each list that loads sends to the log-in screen;
        // a list the user leaves before its delayed load loads nothing (each pause in turn)
        UserUtils.setUserToken("no-such-token");
        Activity messages = controller.get();
        messages.findViewById(R.id.tv_radio_right).performClick();
        idleFor(100);
        messages.findViewById(R.id.tv_radio_left).performClick(); // the read list leaves
        settle();
        controller.pause().resume();
        messages.findViewById(R.id.tv_radio_right).performClick(); // the unread list leaves
        settle();
    }

    /** Lets the delayed loads go and their answers come. */
    static void settle() throws InterruptedException {
        idleFor(1600);
        Thread.sleep(500);
        idleFor(100);
    }

    /** A new user's messages, opened as the "my" tab does; the unread list holds the welcome message. */
    static ActivityController<MessageActivity> messages() throws Exception {
        new TestSupport.User().inApp();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        ListView unread = controller.get().findViewById(R.id.lv_noread);
        until(() -> rows(unread) == 1);
        assertTrue(texts(controller.get()).containsAll(Arrays.asList(TITLE, CONTENT)));
        assertEquals(0, unread.getFooterViewsCount());
        return controller;
    }
}
