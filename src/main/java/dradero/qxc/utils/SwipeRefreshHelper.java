/*
 * Connects a SwipeRefreshLayout's pull gesture and a scrolling list inside it to two caller
 * listeners. A pull or autoRefresh calls onfresh, and refreshComplete hides the spinner. The first
 * call to setLoadMoreEnable finds the first AbsListView under the layout and installs a scroll
 * listener on it. Reaching the last row then calls loadMore once, until loadMoreComplete or
 * setLoadMoreEnable clears the loading flag. For a ListView, a footer text is shown while
 * load-more is on.
 */
package dradero.qxc.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Pull-to-refresh on a SwipeRefreshLayout, plus load-more on the list inside it.
 */
public class SwipeRefreshHelper {
    private SwipeRefreshLayout layout;
    private OnSwipeRefreshListener onSwipeRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    // The list inside the layout and its footer, found at the first setLoadMoreEnable
    private AbsListView listView;
    private TextView footer;
    /**
     * Gates the scroll trigger; it is set only through setLoadMoreEnable.
     */
    private boolean loadMoreEnable;
    /**
     * Blocks repeated loadMore calls while the list keeps reporting the last row as visible.
     */
    private boolean loading;

    public SwipeRefreshHelper(SwipeRefreshLayout layout) {
        this.layout = layout;
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onSwipeRefreshListener != null) {
                    onSwipeRefreshListener.onfresh();
                }
            }
        });
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        onSwipeRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    // Shows the spinner and refreshes, as a pull would
    public void autoRefresh() {
        // setRefreshing does not fire the OnRefreshListener, so the callback is called directly.
        layout.setRefreshing(true);
        if (onSwipeRefreshListener != null) {
            onSwipeRefreshListener.onfresh();
        }
    }

    public void refreshComplete() {
        layout.setRefreshing(false);
    }

    public void setLoadMoreEnable(boolean enable) {
        // Setup runs once; findList returns the first list in child order, searching depth first,
        // and the layout must contain one.
        if (listView == null) {
            listView = findList(layout);
            footer = new TextView(layout.getContext());
            footer.setText("正在加载更多...");
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 30, 0, 30);
            // This replaces any scroll listener already set on the list.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The last row is in view
                    if (loadMoreEnable && !loading && onLoadMoreListener != null && totalItemCount > 0
                            && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        // With 20 rows, first visible row 12 and 8 visible, 12 + 8 >= 20 fires
                        // once; loading then stays true until it is cleared.
                        loading = true;
                        onLoadMoreListener.loadMore();
                    }
                }
            });
        }
        loadMoreEnable = enable;
        // Clearing loading here lets a re-enabled list trigger again at once.
        loading = false;
        // A GridView takes no footer
        if (listView instanceof ListView) {
            ListView lv = (ListView) listView;
            // Removing first keeps repeated calls from stacking footers; removing a footer that is
            // absent does nothing.
            lv.removeFooterView(footer);
            if (enable) {
                // The footer is not selectable, so tapping it is not an item click.
                lv.addFooterView(footer, null, false);
            }
        }
    }

    // Ends the loading; without more rows load-more is switched off
    public void loadMoreComplete(boolean hasMore) {
        loading = false;
        if (!hasMore) {
            // With no more rows, the footer is removed and the scroll trigger stops until
            // setLoadMoreEnable(true) is called.
            setLoadMoreEnable(false);
        }
    }

    /**
     * Searches depth first in child order and returns null when no AbsListView is found.
     */
    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView list = findList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public interface OnSwipeRefreshListener {
        void onfresh();
    }
}
