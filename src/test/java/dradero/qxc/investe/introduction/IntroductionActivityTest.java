/*
 * Checks that the introduction row on a product's details screen opens a web page for that
 * product. It also checks that the loaded page really describes the product, including its title
 * and its 8.00% rate.
 */
package dradero.qxc.investe.introduction;

import static dradero.qxc.TestSupport.next;
import static dradero.qxc.Touch.click;
import static dradero.qxc.investe.InvestScreens.details;
import static dradero.qxc.investe.InvestScreens.product;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import dradero.qxc.R;
import dradero.qxc.investe.InvesteDetailsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void introductionLoadsTheProductsPage() throws Exception {
        InvesteDetailsActivity a = details(product("c1", "稳盈计划", "101"));
        click(a.findViewById(R.id.rel_investe_item_introduction));
        IntroductionActivity intro = (IntroductionActivity) next();
        // Robolectric's WebView shadow records the requested address without fetching it, so the
        // test opens the address itself.
        String url = shadowOf((WebView) intro.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals("https://www.lending-app.example/product/101", url);
        // The page is fetched over the network and read as UTF-8 text before its content is
        // searched.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("稳盈计划3月期A") && page.contains("年化利率 8.00%"));
        }
    }
}
