/*
 * Robolectric tests of MainActivity's home tab, run with the h1000dp qualifier. home() builds
 * MainActivity and waits until the list has 4 rows and the banner dots number 3, which the tests
 * take as the service's products and banners having arrived. ticker() reads the title the vertical
 * ticker shows, and NEWEST holds the three titles it may show. The tests cover opening products,
 * categories, notices and the notice list; reloading after a failed load and on a pull; stopping
 * and restarting the ticker and banner threads with the tab; one adapter amount; and the
 * depository prompt after registration. Some helpers read the private fields mPtrHandler,
 * tickerThread and bannerThread by reflection, so they depend on those exact names.
 */
package dradero.qxc.home;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.texts;
import static dradero.qxc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import dradero.qxc.MainActivity;
import dradero.qxc.NoticeAndMessage.NoticeActivity;
import dradero.qxc.NoticeAndMessage.NoticeDetailsActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.bean.HomeBeen;
import dradero.qxc.gesture.widget.GestureUtils;
import dradero.qxc.investe.InvesteDetailsActivity;
import dradero.qxc.investe.investelist.InvesteListActivity;
import dradero.qxc.setting.DepositoryActivity;
import dradero.qxc.utils.view.AutoVerticalScrollTextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeFragmentTest {

    /** the titles of the newest notices (ids 23, 22, 21), which the home ticker shows */
    static final List<String> NEWEST = Arrays.asList("关于系统升级维护的公告", "关于春节假期充值提现安排的公告", "平台运营报告（第四季度）");

    /** The home tab as the app opens it, once its products and banners have arrived. */
    static ActivityController<MainActivity> home() {
        // setup() takes the activity through create, start, resume and visible, so the home
        // fragment is shown and sends its requests.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lv_home);
        ViewGroup dots = controller.get().findViewById(R.id.recommend_viewgroup);
        // The two counts are what the service's data gives: four list rows, and one dot per banner
        // for the three banners.
        waitFor(() -> list.getCount() == 4 && dots.getChildCount() == 3);
        return controller;
    }

    /** The notice the ticker shows. */
    static String ticker(Activity main) {
        AutoVerticalScrollTextView ticker = main.findViewById(R.id.textview_auto_roll);
        // The ticker shows one child at a time; the current one is a TextView whose text is the
        // notice title.
        return ((TextView) ticker.getCurrentView()).getText().toString();
    }

    @Test
    public void homeShowsNoticesProductsAndBannersAndOpensThem() {
        Activity main = home().get();
        // Joining every text with "|" lets a single contains() check the order of texts across
        // separate views.
        String texts = String.join("|", texts(main));
        // the new-user product, then each category with the ranges of its products
        assertTrue(texts, texts.contains("|新手专享|8.00|%+|4.00|%  预期年化收益率|期限 |1| 个月|100元起投|限投10000元|"
                + "稳盈计划|8.00|%～|10.00|%  预期年化收益率|期限 |3～12| 个月|100|元起投|还款方式 |按月付息到期还本|"
                + "小额速投|7.00|%～|7.00|%  预期年化收益率|期限 |1～3| 个月|100|元起投|还款方式 |按月付息到期还本|"));

        ListView list = main.findViewById(R.id.lv_home);
        // Position 1 is the new-user product, which opens its details; position 3 is the 小额速投
        // category, which opens its product list.
        list.performItemClick(null, 1, 1);
        Activity details = next();
        assertEquals(InvesteDetailsActivity.class, details.getClass());
        assertTrue(texts(details).contains("新手专享"));
        list.performItemClick(null, 3, 3);
        Activity category = next();
        assertEquals(InvesteListActivity.class, category.getClass());
        assertTrue(texts(category).contains("小额速投"));

        // the ticker shows the newest notices in turn; a tap opens the page of the one shown
        waitFor(() -> !ticker(main).isEmpty());
        String shown = ticker(main);
        // The id counts down with the place in NEWEST: index 0 gives 23, 1 gives 22, 2 gives 21. A
        // title not in NEWEST gives index -1 and id 24, which the next assert rejects.
        int id = 23 - NEWEST.indexOf(shown);
        assertTrue(shown, id <= 23);
        main.findViewById(R.id.textview_auto_roll).performClick();
        Activity notice = next();
        assertEquals(NoticeDetailsActivity.class, notice.getClass());
        // The notice page URL ends in the notice's id, so it shows which notice was opened.
        assertEquals("https://www.lender-app.example/notice/" + id,
                shadowOf((WebView) notice.findViewById(R.id.web)).getLastLoadedUrl());
        main.findViewById(R.id.iv_more).performClick();
        assertEquals(NoticeActivity.class, next().getClass());

        // the banner turns by itself, the ticker steps on to another notice (under Robolectric the
        // switcher shows its new text only every second step)
        ViewPager pager = main.findViewById(R.id.viewpager);
        int page = pager.getCurrentItem();
        // The starting page is recorded first, so a later item proves the banner turned. The title
        // must also change, which means waiting for a second step of the switcher.
        waitFor(() -> pager.getCurrentItem() > page && NEWEST.contains(ticker(main)) && !ticker(main).equals(shown));
    }

    @Test
    public void aFailedLoadShowsReloadAndPullLoadsTheHomeAgain() throws Exception {
        Activity main = home().get();
        ListView list = main.findViewById(R.id.lv_home);
        ViewPager pager = main.findViewById(R.id.viewpager);
        View reload = main.findViewById(R.id.ll_reload);
        // loads[0] counts list adapter changes and loads[1] pager adapter changes. They are
        // registered after the first load, so they count reloads only.
        int[] loads = new int[2];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads[1]++;
            }
        });
        // a pull ends in the handler's onRefreshBegin (the pull's own scrolling would need a
        // clock that runs; Robolectric's stands still)
        PtrFrameLayout frame = main.findViewById(R.id.load_more_list_view_ptr_frame);
        Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        field.setAccessible(true);
        // The field holds the handler the screen gave the frame; calling its onRefreshBegin does
        // what a completed pull would.
        PtrHandler handler = (PtrHandler) field.get(frame);
        assertEquals(View.GONE, reload.getVisibility());

        // the service can't be reached: every connection goes to a proxy on a closed port
        TestSupport.unreachable(() -> {
            handler.onRefreshBegin(frame);
            // The failed refresh shows the reload view and the network-error toast.
            waitFor(() -> reload.getVisibility() == View.VISIBLE);
            assertEquals("网络加载错误", ShadowToast.getTextOfLatestToast());
        });
        reload.performClick();
        // The reload click brings one list change and hides the reload view; only the list's
        // change is waited for.
        waitFor(() -> loads[0] == 1 && reload.getVisibility() == View.GONE);
        assertEquals(4, list.getCount());

        // with the service answering, a pull loads products and banners again
        handler.onRefreshBegin(frame);
        // A pull, unlike reload, refreshes both adapters: the list's second change and the pager's
        // first.
        waitFor(() -> loads[0] == 2 && loads[1] == 1);
        assertEquals(4, list.getCount());
    }

    @Test
    public void theTickerAndBannerStopWithTheHomeTabAndGoOnWhenItIsBack() throws Exception {
        new TestSupport.User().inApp();
        MainActivity main = home().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Thread ticker = thread(home, "tickerThread"), banner = thread(home, "bannerThread");
        main.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each join waits at most 6000 ms, so a thread that keeps running fails the next assert
        // instead of hanging the test.
        ticker.join(6000);
        banner.join(6000);
        assertFalse(ticker.isAlive() || banner.isAlive());

        TestSupport.loaded(); // the "my" tab takes its answer while it shows
        main.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fields are read again after the return: the old threads are dead and a Thread cannot
        // be restarted, so this passes only if new threads were stored in them.
        assertTrue(thread(home, "tickerThread").isAlive() && thread(home, "bannerThread").isAlive());
    }

    /**
     * A renamed field fails here with NoSuchFieldException, raised through throws Exception.
     */
    static Thread thread(HomeFragment home, String name) throws Exception {
        Field field = HomeFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Thread) field.get(home);
    }

    @Test
    public void aProductsWholeLeastAmountShowsAsItIs() {
        // The adapter is used without a screen; getView gets a null parent and builds its own row.
        HomeListAdapter adapter = new HomeListAdapter(RuntimeEnvironment.getApplication());
        // Gson reads this lenient JSON, with unquoted names and single-quoted values, into one
        // product bean.
        adapter.setList(Arrays.asList(new Gson().fromJson("{type: '1', title: '稳盈计划', minApr: '8', maxApr: '10',"
                + " minPeriod: '3', maxPeriod: '12', minInvestAmount: '100'}", HomeBeen.ResultsBean.Results1Bean.class)));
        // A whole least amount such as "100" shows unchanged, with no decimals added.
        assertEquals("100", TestSupport.text(adapter.getView(0, null, null), R.id.tv_money));
    }

    @Test
    public void afterRegistrationTheDepositoryPromptShowsOnce() throws Exception {
        new TestSupport.User().inApp();
        // what the registration screen leaves behind
        GestureUtils.setSouce("register");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = prompt();
        TextView button = prompt.findViewById(R.id.tv_button);
        assertEquals("立即认证", button.getText().toString());
        button.performClick();
        assertFalse(prompt.isShowing());
        Activity depository = next();
        assertEquals(DepositoryActivity.class, depository.getClass());
        assertEquals("home", depository.getIntent().getStringExtra("toDepository"));

        // The reset clears the record of shown dialogs, so prompt() sees only dialogs shown after
        // it; none after the resume means the prompt appears once.
        ShadowDialog.reset();
        controller.pause().resume();
        assertNull(prompt());
    }

    /** The shown dialog with the button to the depository, or null. */
    static Dialog prompt() {
        // The prompt is told apart from other dialogs by its tv_button view; the first such dialog
        // is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tv_button) != null) {
                return d;
            }
        }
        return null;
    }
}
