/*
 * Refresh callback that ends each refresh at once, so the header closes.
 */
package com.bg.library.UI.View.DragRecyclerView;

/**
 * 说明: 不需要刷新的列表用的回调，下拉松手后头部直接收回
 */
public class DefaultDragCallback extends DragHandler {

    @Override
    public void onRefresh(DragFrameLayout frame) {
        frame.refreshComplete();
    }
}
