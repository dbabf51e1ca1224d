/*
 * Shows history and recommended uploaders in a list inflated into the container, with a header
 * block, a clear block and a load-more footer. The presenter pushes data in through updateData and
 * hide; user requests go back through the inherited listener as UI actions, 1 to clear history
 * once the dialog is confirmed and 2 to load more. The panel makes itself visible when data holds
 * uploaders and hides itself when the list is empty.
 */
package com.lordalia.occult.UI.Home.Search;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bg.library.UI.View.DragRecyclerView.DefaultDragCallback;
import com.bg.library.UI.View.DragRecyclerView.DragFrameLayout;
import com.bg.library.UI.View.DragRecyclerView.adapter.DragAdapterWrapper;
import com.bg.library.UI.View.DragRecyclerView.loadmore.OnLoadMoreListener;
import com.bg.library.UI.popup.ConfirmDialog;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.HTDragFrameLayout;
import com.lordalia.occult.UI.BaseClasses.b.ListenerHolder;
import com.lordalia.occult.UI.Home.FootViewProvider;
import com.lordalia.occult.core.data.uploader.SearchHistory;
import com.lordalia.occult.core.data.uploader.UploaderItem;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.List;

public class SearchHistoryView extends ListenerHolder {
    private FrameLayout container;
    private FrameLayout rootView;
    private HTDragFrameLayout dragLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SearchUploaderAdapter adapter;
    private DragAdapterWrapper recyclerAdapter;
    private FootViewProvider footer;
    private View headBlock;
    private View clearBlock;

    public SearchHistoryView(View view) {
        super(view);
        this.container = (FrameLayout) view;
        // Inflated without a parent, so the size comes from the addView call below.
        this.rootView = (FrameLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.view_handler_search_history, null);
        this.container.addView(this.rootView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.initViews();
    }

    private void initViews() {
        this.dragLayout = (HTDragFrameLayout) ViewFinder.find(this.rootView, R.id.rcy_frame);
        this.dragLayout.setHeadLoadingColor(this.rootView.getContext().getResources().getColor(R.color.color_1));
        this.recyclerView = (RecyclerView) ViewFinder.find(this.rootView, R.id.content_rcy_view);
        this.layoutManager = new LinearLayoutManager(this.rootView.getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new SearchUploaderAdapter(this.rootView.getContext());
        // Notifications go to this wrapper, which the recycler view uses, after the inner adapter
        // is filled.
        this.recyclerAdapter = new DragAdapterWrapper(this.adapter);
        this.footer = new FootViewProvider();
        // The footer provider is kept so updateLoadMore can switch it to its no-more state.
        this.dragLayout.setFooterView(this.footer);
        this.recyclerView.setAdapter(this.recyclerAdapter);
        this.headBlock = ViewFinder.find(this.rootView, R.id.block_head);
        this.clearBlock = ViewFinder.find(this.rootView, R.id.block_clear);
        this.bindListeners();
    }

    private void bindListeners() {
        // Drag start and end need no handling here.
        this.dragLayout.setDragHandler(new DefaultDragCallback() {
            @Override
            public void onDragStart(DragFrameLayout layout) {
            }

            @Override
            public void onDragEnd(DragFrameLayout layout) {
            }
        });
        this.dragLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        this.clearBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearDialog();
            }
        });
    }

    private void showClearDialog() {
        (new ConfirmDialog(this.rootView.getContext()))
                .setMessage("确认清空搜索历史？")
                .setNegativeButton("返回", null)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Action 1 asks the presenter to clear history; with no listener the
                            // confirm does nothing.
                            listener.onUIAction(1, null);
                        }

                    }
                })
                .show();
    }

    private void loadMore() {
        // Action 2 requests the next recommendation page; unlike the clear dialog this expects a
        // listener to be set.
        this.listener.onUIAction(2, null);
    }

    public void hide() {
        this.rootView.setVisibility(View.GONE);
    }

    public void updateData(SearchHistory data) {
        if (this.adapter != null && data != null) {
            List<UploaderItem> uploaders = data.getAllUploaders();
            // The keyword is empty, so no name is highlighted and a tap adds to history only for
            // items marked selected.
            this.adapter.setData("", uploaders);
            this.recyclerAdapter.notifyDataSetChanged();
            // Load-more is switched on only for data with recommendations and is not switched off
            // again here.
            if (data.hasRecommendItems) {
                this.dragLayout.setLoadMoreEnable(true);
                this.updateLoadMore(data);
            }

            // An empty list hides the panel, e.g. when getAllUploaders returns no items.
            if (uploaders.size() > 0) {
                this.updateHeaderVisibility(data);
            } else {
                this.hide();
            }
        }

    }

    public void updateLoadMore(SearchHistory data) {
        // Without a next page the footer shows its no-more state, and finishLoadMore then gets
        // false.
        if (!data.hasNextPage && this.footer != null) {
            this.footer.getFootViewHolder().showNoMore();
        }

        this.dragLayout.finishLoadMore(data.hasNextPage);
    }

    public void updateHeaderVisibility(SearchHistory data) {
        // Drawing data is what makes the panel visible again after hide.
        this.rootView.setVisibility(View.VISIBLE);
        // Data whose historyList is empty gets no header, even when other uploaders are listed.
        this.headBlock.setVisibility(data.historyList.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
