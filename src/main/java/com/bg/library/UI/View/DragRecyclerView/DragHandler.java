package com.bg.library.UI.View.DragRecyclerView;

/**
 * 说明: 下拉刷新回调；onRefresh 必须实现，其余为空实现，按需覆盖
 */
public abstract class DragHandler {

    /** The header was released past its height (or autoRefresh was called): load new data. */
    public abstract void onRefresh(DragFrameLayout frame);

    /** refreshComplete was called; the header starts closing. */
    public void onRefreshComplete(DragFrameLayout frame) {}

    /** The user started pulling the header down. */
    public void onDragStart(DragFrameLayout frame) {}

    /** The user let go of the header. */
    public void onDragEnd(DragFrameLayout frame) {}
}
