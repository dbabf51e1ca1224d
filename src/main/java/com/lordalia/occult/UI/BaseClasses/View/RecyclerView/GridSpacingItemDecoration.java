/*
 * Adds equal spacing around the items of a grid RecyclerView, working out each item's column from
 * its adapter position and splitting the gap so that every column gets the same total width.
 * getItemOffsets reads the span count from the layout manager on each call. It then fills outRect
 * either with outer edges included (includeEdge) or with gaps only between items.
 */
package com.lordalia.occult.UI.BaseClasses.View.RecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int     spacing      = 12;
    private boolean includeEdge  = false;
    private int     spanCount;

    /**
     * Returns the span count of a grid or staggered-grid layout manager, and -1 for any other
     * manager.
     */
    private int resolveSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        }
        else if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        return -1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 按位置计算列, 不支持 header 占满一排的情况
        spanCount = resolveSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // Example with spacing 12 and 3 spans: left/right are 12/4, 8/8 and 4/12 for columns 0-2,
        // so the sides of neighbouring items add up to 12 and the outer edges are 12. Without
        // edges they are 0/8, 4/4 and 8/0.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        }
        else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
