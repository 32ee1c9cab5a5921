/*
 * Feeds a ViewPager with one NetworkImageView per page. Each view loads its URL through the shared
 * Volley image loader and reports a tap, by image index, to an optional listener. setImg swaps the
 * URL list and notifies the pager.
 */
package dradero.qxc.utils.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;

import dradero.qxc.netutils.VolleySingleton;

import java.util.ArrayList;

/**
 * Endless banner pages: page n shows image n % size, loaded from its URL.
 */
public class MyPageAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> imgs;
    private OnSendingNGListener onSendingNGListener;

    public MyPageAdapter(Context context) {
        this.context = context;
    }

    public void setImg(ArrayList<String> imgs) {
        this.imgs = imgs;
        notifyDataSetChanged();
    }

    public void setOnSendingNGListener(OnSendingNGListener listener) {
        onSendingNGListener = listener;
    }

    @Override
    public int getCount() {
        // A near-endless count lets the pager keep scrolling either way. An unset or empty list
        // gives no pages, so instantiateItem, which divides by the list size, is not reached with
        // a size of zero.
        return imgs == null || imgs.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Pages are rebuilt when the images change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the pager position into the list: with 3 images, position 7 shows image 1.
        final int index = position % imgs.size();
        NetworkImageView iv = new NetworkImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageUrl(imgs.get(index), VolleySingleton.getInstance().getImageLoader());
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendingNGListener != null) {
                    // Reports the image index, not the pager position.
                    onSendingNGListener.onSendingNG(index);
                }
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, which is also what
        // isViewFromObject compares against.
        container.removeView((View) object);
    }

    public interface OnSendingNGListener {
        void onSendingNG(int position);
    }
}
