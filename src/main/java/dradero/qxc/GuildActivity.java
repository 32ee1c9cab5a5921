/*
 * Shows the first-launch guide. A ViewPager pages through text pages built in code, one per PAGES
 * entry. A text button above it reads "跳过" until the last page, where it changes to "立即体验". A
 * click on the button passes through BaseActivity's click filter, then opens LoginActivity and
 * closes the guide.
 */
package dradero.qxc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dradero.qxc.base.BaseActivity;
import dradero.qxc.login.LoginActivity;

/**
 * 首次启动的引导页
 */
public class GuildActivity extends BaseActivity {
    /**
     * Page i shows PAGES[i] on COLORS[i], so COLORS needs at least as many entries as PAGES.
     */
    private static final String[] PAGES = {"安全透明 资金存管", "稳健收益 灵活出借", "随时随地 轻松理财"};
    private static final int[] COLORS = {0xFF3F8CF0, 0xFFF0883F, 0xFF3FB87A};
    private ViewPager viewPager;
    private TextView tvEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild);
        viewPager = (ViewPager) findViewById(R.id.vp_guild);
        tvEnter = (TextView) findViewById(R.id.tv_guild_enter);
        // The activity is the listener, so clicks go through BaseActivity.onClick, which drops
        // repeats within 500 ms, before reaching onNoDoubleClick.
        tvEnter.setOnClickListener(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is also its own key object, which is why instantiateItem returns
                // the view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuildActivity.this);
                page.setText(PAGES[position]);
                page.setTextSize(24);
                page.setTextColor(Color.WHITE);
                page.setGravity(Gravity.CENTER);
                page.setBackgroundColor(COLORS[position]);
                // The adapter must add the page to the container itself; ViewPager does not do it.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages more than one step from the current one are removed here and rebuilt in
                // instantiateItem when they come back.
                container.removeView((View) object);
            }
        });
        // onPageSelected does not fire for the first page shown, so the button's text for page 0
        // comes from the layout.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页显示"立即体验", 其余为"跳过"
                tvEnter.setText(position == PAGES.length - 1 ? "立即体验" : "跳过");
            }
        });
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.tv_guild_enter) {
            // The "ToLogin" extra with value "startActivity" tells LoginActivity how it was
            // opened.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("ToLogin", "startActivity");
            startActivity(intent);
            // Finishing the guide means Back from the login screen does not return here.
            finish();
        }
    }
}
