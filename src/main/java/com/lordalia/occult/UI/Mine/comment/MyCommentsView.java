/*
 * Builds the comments list screen inside an existing root view. It has a TipsLayer for empty
 * states and a pull-to-refresh HTDragFrameLayout with a footer. Its RecyclerView holds a
 * CommentsAdapter wrapped in a DragAdapterWrapper. Pull-down and load-more become calls on the
 * listener held by ListenerHolder, and the tips button becomes an EventBus post. The presenter
 * sends data and finish signals back through the public methods.
 */
package com.lordalia.occult.UI.Mine.comment;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bg.library.UI.View.DragRecyclerView.DragFrameLayout;
import com.bg.library.UI.View.DragRecyclerView.DragHandler;
import com.bg.library.UI.View.DragRecyclerView.adapter.DragAdapterWrapper;
import com.bg.library.UI.View.DragRecyclerView.loadmore.OnLoadMoreListener;
import com.bg.library.event.EventBus;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.HTDragFrameLayout;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.TipsLayer;
import com.lordalia.occult.UI.BaseClasses.b.ListenerHolder;
import com.lordalia.occult.UI.Home.FootViewProvider;
import com.lordalia.occult.util.view.ViewFinder;
import com.lordalia.occult.feed.model.Comment;

import java.util.List;

public class MyCommentsView extends ListenerHolder {

    private View rootView;

    private HTDragFrameLayout dragLayout;
    private LinearLayoutManager layoutManager;
    private CommentsAdapter adapter;
    private DragAdapterWrapper loadMoreAdapter;
    private FootViewProvider footerView;
    private RecyclerView recyclerView;
    private TipsLayer tipsLayer;

    public MyCommentsView(View rootView) {
        super(rootView);
        this.rootView = rootView;
        initViews();
        initListeners();
    }

    private Context getContext() {
        return rootView.getContext();
    }

    private void initViews() {
        tipsLayer = (TipsLayer) ViewFinder.find(rootView, R.id.layer_tips);
        // The tips layer starts in state 2 before any data arrives; the presenter changes the
        // state after each load.
        setTipsState(2);
        tipsLayer.setAccessTips("没有发过任何评论");
        tipsLayer.setAccessSubTips("去推荐看看吧！");
        tipsLayer.setAccessBtn("去推荐");

        dragLayout = (HTDragFrameLayout) ViewFinder.find(rootView, R.id.rcy_frame);
        dragLayout.setHeadLoadingColor(getContext().getResources().getColor(R.color.color_1));

        recyclerView = (RecyclerView) ViewFinder.find(rootView, R.id.content_rcy_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new CommentsAdapter(getContext());
        footerView = new FootViewProvider();
        dragLayout.setFooterView(footerView);

        // The RecyclerView holds the wrapper, not the CommentsAdapter, so setComments also has to
        // notify the wrapper.
        loadMoreAdapter = new DragAdapterWrapper(adapter);
        recyclerView.setAdapter(loadMoreAdapter);
    }

    private void initListeners() {
        dragLayout.setDragHandler(new DragHandler() {
            @Override
            public void onRefresh(DragFrameLayout drag) {
                // listener comes from ListenerHolder and is set by the presenter right after
                // construction. These handlers fire only on user drags, which come after that.
                listener.onUIAction(1, "down");
            }

            @Override
            public void onDragStart(DragFrameLayout drag) {}
        });

        dragLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onUIAction(1, "up");
            }
        });

        tipsLayer.setOnAccessListener(new TipsLayer.OnAccessListener() {
            @Override
            public void onAccessClick() {
                // MyCommentsActivity handles this event by finishing itself.
                EventBus.getInstance().post("EventBus.mine.GoHomeRecommendTag");
            }

            @Override
            public void onRefreshClick() {}
        });
    }

    public void finishLoadMore() {
        // true is passed whenever a load-more ends, whatever the load returned.
        dragLayout.finishLoadMore(true);
    }

    public void setTipsState(int state) {
        if(tipsLayer != null) {
            tipsLayer.setTipsState(state);
        }
    }

    public void setComments(List<Comment> comments) {
        if (adapter != null) {
            adapter.setComments(comments);
            loadMoreAdapter.notifyDataSetChanged();
            // Load-more is switched back on after every data update, whether or not the list grew.
            dragLayout.setLoadMoreEnable(true);
        }
    }

    public void finishRefresh() {
        if (dragLayout != null) {
            dragLayout.refreshComplete();
        }
    }

}
