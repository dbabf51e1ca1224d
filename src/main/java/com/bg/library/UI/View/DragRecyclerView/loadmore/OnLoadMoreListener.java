/*
 * Called to load more rows once the list reaches its end or the footer is tapped.
 */
package com.bg.library.UI.View.DragRecyclerView.loadmore;

public interface OnLoadMoreListener {
    void onLoadMore();
}
