/*
 * Wraps a RecyclerView adapter and places its rows after added header views, then either the inner
 * rows or one empty view, then footer views and an optional load-more row. Each wrapper position
 * is mapped to a section by subtracting section sizes in that order, both for view types and for
 * binding. Added rows use reserved negative view types and their stored View objects directly;
 * only inner rows are created and bound by the inner adapter.
 */
package com.bg.library.UI.View.DragRecyclerView.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 包装内容 adapter，顺序为 头部视图、内容（为空时显示 emptyView）、底部视图、加载更多视图。
 * A change that the inner adapter announces redraws the whole wrapper.
 */
public class DragAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View types of the added rows; header i is TYPE_HEADER + i, footer i is TYPE_FOOTER + i.
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Each added range is 1000 wide, so up to 1000 headers and 1000 footers get distinct types;
     * inner adapter types must stay outside these reserved values.
     */
    private static final int TYPE_FOOTER = TYPE_HEADER + 1000;
    private static final int TYPE_EMPTY = TYPE_FOOTER + 1000;
    private static final int TYPE_LOAD_MORE = TYPE_EMPTY + 1;

    private RecyclerView.Adapter adapter;
    private List<View> headers = new ArrayList<>();
    private List<View> footers = new ArrayList<>();
    private View emptyView;
    private View loadMoreView;

    public DragAdapterWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Inner positions are shifted by the headers, so each announced change is passed on as a
        // full redraw rather than as a mapped range.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    /** Shown in place of the content while the inner adapter is empty. */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /** The load-more row after every other row; null removes it. Set by DragFrameLayout. */
    public void setLoadMoreView(View view) {
        // Skipping an unchanged view avoids a full redraw when DragFrameLayout sets the same
        // footer again.
        if (loadMoreView != view) {
            loadMoreView = view;
            notifyDataSetChanged();
        }
    }

    /** Content rows positionStart..positionStart+itemCount-1 were inserted (content positions). */
    public void notifyInserted(int positionStart, int itemCount) {
        // Example: with 2 headers, content rows inserted at 0 become wrapper rows starting at 2.
        notifyItemRangeInserted(headers.size() + positionStart, itemCount);
    }

    private int getContentCount() {
        int count = adapter.getItemCount();
        // An empty inner adapter still yields one content row when an empty view is set.
        return count == 0 && emptyView != null ? 1 : count;
    }

    @Override
    public int getItemCount() {
        // Example: 1 header, no items with an empty view, 1 footer and a load-more view give 4
        // rows.
        return headers.size() + getContentCount() + footers.size() + (loadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        position -= headers.size();
        if (position < getContentCount()) {
            // In the empty case the single content row is the empty view.
            return adapter.getItemCount() == 0 ? TYPE_EMPTY : adapter.getItemViewType(position);
        }
        position -= getContentCount();
        // Whatever lies past the footers is the load-more row.
        return position < footers.size() ? TYPE_FOOTER + position : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_LOAD_MORE) {
            view = loadMoreView;
        } else if (viewType == TYPE_EMPTY) {
            view = emptyView;
        } else if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            view = headers.get(viewType - TYPE_HEADER);
        } else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            view = footers.get(viewType - TYPE_FOOTER);
        } else {
            // Types outside the added ones belong to the inner adapter.
            return adapter.onCreateViewHolder(parent, viewType);
        }
        // Added views without layout params span the list's width.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int contentPosition = position - headers.size();
        // Added rows are never bound; their views keep the state set on them directly.
        if (contentPosition >= 0 && contentPosition < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, contentPosition);
        }
    }
}
