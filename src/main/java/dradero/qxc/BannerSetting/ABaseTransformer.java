package dradero.qxc.BannerSetting;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the banner page transformers. Unless paging is enabled, each page is held in place and
 * onTransform alone moves it.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
        onTransform(page, position);
    }
}
