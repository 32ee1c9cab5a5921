package com.chanven.lib.cptr.loadmore;

/**
 * Stand-in for the CommonPullToRefresh library's load-more callback.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
