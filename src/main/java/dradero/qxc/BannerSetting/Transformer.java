package dradero.qxc.BannerSetting;

import android.support.v4.view.ViewPager;

public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> CubeOut = CubeOutTransformer.class;
}
