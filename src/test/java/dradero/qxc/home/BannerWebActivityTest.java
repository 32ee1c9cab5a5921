/*
 * Robolectric tests of the banner web page. banner() opens BannerWebActivity on a page URL.
 * press() reads that page's HTML from the network, finds the first jsObj.name() call in it and
 * invokes that method on the Java object the screen registered as "jsObj", standing in for the
 * script a WebView here does not run. Because press() fetches PAGE + "1" and PAGE + "2" for real,
 * the test service has to serve them. One test reaches page 2 through the home pager while logged
 * in and follows its button back to the "my" tab. The other checks that, logged out, the two pages
 * lead to registration and to login with their extras.
 */
package dradero.qxc.home;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.TestSupport.texts;
import static dradero.qxc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import dradero.qxc.MainActivity;
import dradero.qxc.R;
import dradero.qxc.TestSupport;
import dradero.qxc.login.LoginActivity;
import dradero.qxc.login.RegisterActivity;
import dradero.qxc.utils.UserFirstCouponUtils;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BannerWebActivityTest {

    /**
     * Banner page n lives at PAGE + n; the tests use pages 1 and 2.
     */
    public static final String PAGE = "http://www.lender-app.example/banner/";

    /** The banner page as a tap on a banner opens it. */
    public static Activity banner(String url) {
        // The page goes in the "url" extra, and press() later reads it back as the WebView's last
        // loaded URL.
        return Robolectric.buildActivity(BannerWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BannerWebActivity.class).putExtra("url", url)).setup().get();
    }

    /**
     * Presses the button of the page the WebView loaded: a WebView runs no script here, so the call
     * the page makes is made on the object the screen registered as jsObj.
     */
    public static void press(Activity web) throws Exception {
        WebView view = web.findViewById(R.id.web);
        // The shadow records the URL the screen asked the WebView to load, without loading it.
        String url = shadowOf(view).getLastLoadedUrl();
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // With the "\\A" delimiter, next() returns the whole stream as one token; the pattern
            // matches a no-argument call, so jsObj.toMy() gives group(1) "toMy".
            Matcher call = Pattern.compile("jsObj\\.(\\w+)\\(\\)").matcher(s.useDelimiter("\\A").next());
            // The URL serves as the message, so a page without a call is named in the failure.
            assertTrue(url, call.find());
            Object jsObj = shadowOf(view).getJavascriptInterface("jsObj");
            // getMethod looks only for a public method with no parameters, matching the empty
            // argument list of the page's call; setAccessible lets the call through even when the
            // object's class is not public.
            Method m = jsObj.getClass().getMethod(call.group(1));
            m.setAccessible(true);
            m.invoke(jsObj);
        }
    }

    @Test
    public void aTapFarAlongOpensThatBannersPageWhoseButtonsLeadHomeWhenLoggedIn() throws Exception {
        TestSupport.User user = new TestSupport.User().inApp();
        // home() returns only once the banners have arrived, so the pager already has its pages.
        ActivityController<MainActivity> main = HomeFragmentTest.home();
        // page 22 of the endless pager is the second of the three banners
        ViewPager pager = main.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(22, false);
        // The one-element array lets the lambda hand out the view it finds, as a lambda can only
        // read effectively final locals.
        View[] page = new View[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The pager lays out page i at i times its width, so page 22's view has its left
                // edge at 22 × width. Requiring width > 0 keeps a child at 0 from matching before
                // layout, when 22 × 0 is 0 as well.
                if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == 22 * pager.getWidth()) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        page[0].performClick();
        Activity web = next();
        assertEquals(PAGE + "2", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        assertTrue(texts(web).contains("活动"));

        // its button (toMy) opens the "my" tab of the running home screen
        press(web);
        // The started intent is read from the application shadow instead of through next(); its
        // effect on the running home screen is checked below through the main controller.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // assertEquals on the flags demands CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(web.isFinishing());
        // Both flags are static, so they are read on the class even though the page is finishing.
        assertTrue(BannerWebActivity.ishasRed && BannerWebActivity.ishasTip);
        assertEquals("-1", UserFirstCouponUtils.getFirstCoupon(web, user.mobile, ""));
        // The running home screen is paused and resumed, as when the user returns to it; after
        // that its "my" tab is checked.
        main.pause().resume();
        assertTrue(((RadioButton) main.get().findViewById(R.id.tab_my)).isChecked());

        // toRegister, logged in, goes to the home screen too
        Activity first = banner(PAGE + "1");
        // Page 1's button is toRegister; logged in, it also ends at MainActivity and finishes the
        // page.
        press(first);
        home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void loggedOutTheButtonsLeadToRegisterAndLogIn() throws Exception {
        // No User.inApp() has been called in this test, so both pages are pressed while logged
        // out.
        press(banner(PAGE + "1"));
        Activity register = next();
        assertEquals(RegisterActivity.class, register.getClass());
        // so that the registration counts for the activity
        assertEquals("red", register.getIntent().getStringExtra("toRegister"));

        press(banner(PAGE + "2"));
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        // Page 2's button, logged out, opens LoginActivity marked with "activities" under
        // "ToLogin".
        assertEquals("activities", login.getIntent().getStringExtra("ToLogin"));
    }
}
