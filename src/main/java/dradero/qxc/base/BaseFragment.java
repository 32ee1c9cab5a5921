/*
 * Fragment version of BaseActivity's click filter, reusing its 500 ms limit, and keeping the
 * attached Context for subclasses.
 */
package dradero.qxc.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 所有fragment的基类,防止重复点击
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The activity, set on attach; dialogs are shown with it.
     */
    protected Context context;
    /**
     * Kept separately from the host activity's value, so the fragment and the activity filter
     * clicks on their own.
     */
    private long lastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in onAttach, so it is not available earlier in the fragment's life.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Same rule as BaseActivity: a click is forwarded only when more than 500 ms have passed
        // since the last forwarded click.
        if (currentTime - lastClickTime > BaseActivity.MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected void onNoDoubleClick(View v) {
    }
}
