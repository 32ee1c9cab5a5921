package dradero.qxc.NoticeAndMessage;

import static dradero.qxc.TestSupport.idleFor;
import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.texts;
import static dradero.qxc.TestSupport.unreachable;
import static dradero.qxc.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import dradero.qxc.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    /** A finger's swipe over the view through these heights. */
    static void swipe(View view, int... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        idleFor(300);
    }

    /**
     * Pulls the layout down with a finger. The pull ends in an animation whose end (in a draw, which
     * Robolectric does not do) calls the layout's refresh listener: that call is made here.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        swipe(layout, 100, 160, 400, 700);
        assertTrue(layout.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Rows of the list, less the spacer above them and the load-more footer. */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void toEnd(ListView list) {
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            swipe(list, 400, 350, 200, 50);
        }
    }

    @Test
    public void noticesComePagedAndOpenTheirPage() throws Exception {
        Activity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.lv_notice);
        until(() -> rows(list) == 20);
        assertEquals(1, list.getFooterViewsCount());
        assertTrue(texts(notices).containsAll(Arrays.asList("关于系统升级维护的公告", "2023-12-28 10:00:00")));

        // a load-more that fails leaves paging on: scrolled to the end again, it loads the page
        unreachable(() -> {
            toEnd(list);
            until(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
        });
        swipe(list, 50, 100, 250, 400);

        // scrolled to the end, the next page is appended; it is the last, so load-more goes off
        toEnd(list);
        until(() -> rows(list) == 23);
        assertEquals(0, list.getFooterViewsCount());
        list.performItemClick(null, 23, 23);
        Activity page = next();
        assertEquals(NoticeDetailsActivity.class, page.getClass());
        assertEquals("https://www.lender-app.example/notice/1", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());

        // back at the top, a pull loads the first page again
        while (list.getFirstVisiblePosition() > 0) {
            swipe(list, 50, 100, 250, 400);
        }
        SwipeRefreshLayout layout = notices.findViewById(R.id.sryt_swipe_listview);
        pull(layout);
        until(() -> rows(list) == 20);
        assertEquals(1, list.getFooterViewsCount());
        assertFalse(layout.isRefreshing());
    }
}
