/*
 * Shows the user's collected posts in a pull-to-refresh list with paging. A pull or autoRefresh
 * calls requestCollects(true), and reaching the end calls requestCollects(false). Both send the
 * MyCollects action with this activity as callback, and onCallback swaps in the returned list,
 * ends the refresh, redraws and, for page loads, updates the footer. The refreshing flag records
 * which kind of request was sent last. Follow-status events from the EventBus update matching
 * items in place, and the media and audio players are paused or released along the lifecycle.
 */
package com.lordalia.occult.UI.Mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bg.library.UI.View.DragRecyclerView.DragFrameLayout;
import com.bg.library.UI.View.DragRecyclerView.DragHandler;
import com.bg.library.UI.View.DragRecyclerView.adapter.DragAdapterWrapper;
import com.bg.library.UI.View.DragRecyclerView.loadmore.OnLoadMoreListener;
import com.bg.library.UI.View.TitleView;
import com.bg.library.event.EventBus;
import com.bg.library.event.EventFilter;
import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.HTDragFrameLayout;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.TipsLayer;
import com.lordalia.occult.UI.Home.ContentAdapter;
import com.lordalia.occult.UI.Home.FootViewProvider;
import com.lordalia.occult.UI.Home.list.TagVisibilityScrollListener;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.content.mine.MyContentData;
import com.lordalia.occult.feed.list.ContentListLoader;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;
import com.umeng.socialize.UMShareAPI;

public class MyCollectionActivity extends HTActivity implements Callback, EventListener {

    //region ATTR
    private View listContainer;
    private TipsLayer tipsLayer;
    /**
     * Hosts both pull-to-refresh and load-more for the list, with footerView as its footer.
     */
    private HTDragFrameLayout dragFrame;
    /** RecyclerView */
    private RecyclerView recyclerView;
    /** LayoutManager */
    private LinearLayoutManager layoutManager;
    /** ContentAdapter */
    private ContentAdapter adapter;

    /** DragAdapterWrapper */
    private DragAdapterWrapper wrapperAdapter;
    /**
     * Footer whose holder is switched to the "no more" view by updateLoadMoreState.
     */
    private FootViewProvider footerView;

    /** ContentList Data */
    private ContentListLoader collectionData;

    /**
     * Written by each request and read in onCallback; a later request overwrites it, so it
     * reflects the most recent request.
     */
    private boolean refreshing;
    //endregion

    //region function
    public static void start(Context context){
        Navigator.start(context,MyCollectionActivity.class);
    }

    /**
     * Marks every item whose author uid equals uniqueKey, so a user with several collected posts
     * has all of them updated, then redraws once.
     */
    private void updateFollowStatus(String uniqueKey, boolean isFollow) {

        if(collectionData != null) {

            for(Content content : collectionData.items) {

                if(content.user.uid.equals(uniqueKey)) {

                    content.setFollow(isFollow);
                }
            }

            refreshList();
        }
    }

    private void requestCollects(boolean isRefresh) {

        // Stored before sending so onCallback can tell a refresh from a page load.
        refreshing = isRefresh;

        RequestManager.getInstance().perform(ApiActions.UserAction.MyCollects.toString(), isRefresh, this);
    }

    private void initViews(){
        listContainer = findViewById(R.id.my_favorites);

        tipsLayer = (TipsLayer) ViewFinder.findView(listContainer, R.id.layer_tips);
        // Tips state 2 is set before any data; refreshList later sets 0 or 4 depending on the item
        // count.
        setTipsState(2);
        tipsLayer.setAccessTips("没有收藏任何帖子");
        tipsLayer.setAccessSubTips("去推荐看看吧！");
        tipsLayer.setAccessBtn("去推荐");

        dragFrame = (HTDragFrameLayout) ViewFinder.findView(listContainer, R.id.rcy_frame);
        dragFrame.setHeadLoadingColor(getResources().getColor(R.color.color_1));

        recyclerView = (RecyclerView) ViewFinder.findView(listContainer,R.id.content_rcy_view);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new ContentAdapter(this);
        adapter.setItemPosition(34);
        footerView = new FootViewProvider();
        dragFrame.setFooterView(footerView);
        wrapperAdapter = new DragAdapterWrapper(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(new TagVisibilityScrollListener());

        initListeners();

        // initListeners runs first, so the handler that calls requestCollects(true) is in place
        // before the automatic refresh starts.
        beginRefresh();
    }

    private void initListeners(){
        dragFrame.setDragHandler(new DragHandler() {
            @Override
            public void onRefresh(DragFrameLayout dragFrameLayout) {
                requestCollects(true);
            }

            @Override
            public void onDragEnd(DragFrameLayout dragFrameLayout) {

            }
        });
        dragFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestCollects(false);
            }
        });

        tipsLayer.setOnAccessListener(new TipsLayer.OnAccessListener() {
            @Override
            public void onAccessClick() {
                // The empty-state button posts an event for the home screen and closes this one.
                EventBus.getInstance().post("EventBus.mine.GoHomeRecommendTag");
                finish();
            }

            @Override
            public void onRefreshClick() {

            }
        });
    }

    public void setTipsState(int state) {
        if(tipsLayer != null) {
            tipsLayer.setTipsState(state);
        }
    }


    @Override
    public void onEvent(EventMessage message) {
        switch (message.name) {

            case "EventBus.home.RefreshFollowButtonStatus":

                updateFollowStatus(message.data.getString("userUid"), message.data.getBoolean("isFollow"));

                break;
            default:
                break;
        }
    }


    //endregion

    //region getter or setter

    public void refreshList() {

        // Runs after each reply, follow event and resume. Paging is switched back on every time,
        // and the tips layer shows state 0 when there are items and 4 when the list is empty.
        if(adapter != null && collectionData != null) {

            adapter.setContents(collectionData.items);
            wrapperAdapter.notifyDataSetChanged();
            dragFrame.setLoadMoreEnable(true);

            if(collectionData.items.size()>0){
                setTipsState(0);
            }else {
                setTipsState(4);
            }
        }
    }

    public void finishRefresh() {
        if(dragFrame != null) {
            dragFrame.refreshComplete();
        }
    }

    public void beginRefresh() {
        if(dragFrame != null) {
            dragFrame.autoRefresh();
        }
    }

    /**
     * A newCount of 0 means no further page, so the footer shows "no more" and finishLoadMore gets
     * false.
     */
    public void updateLoadMoreState() {

        if (collectionData.newCount == 0 && footerView != null) {
            footerView.getFootViewHolder().showNoMore();
        }

        dragFrame.finishLoadMore(collectionData.newCount != 0);
    }

    //---------------Life Cycle---------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to the Umeng share SDK.
        UMShareAPI.get(MyCollectionActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The media player may take the back press first; the screen closes only when it does not.
        if (!MediaPlayManager.getInstance().handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCallback(String tag, OperationData data) {
        // Replaces the whole list with the loader from the reply; the cast expects MyContentData.
        collectionData = ((MyContentData)data).collects;

        // The pull spinner is stopped for both refreshes and page loads.
        finishRefresh();

        refreshList();

        // Only page loads touch the footer, so a refresh never checks newCount.
        if(!refreshing){
            updateLoadMoreState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_collects);

        AudioPlayManager.getInstance().release();

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setUnit(18);
        titleView.setTitle("我的收藏");

        // Registered only for the follow-status event; onDestroy unregisters it.
        EventBus.getInstance().register(this, new EventFilter()
                .add("EventBus.home.RefreshFollowButtonStatus"));

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        MediaPlayManager.getInstance().release();
        AudioPlayManager.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Before the first reply collectionData is null, so this redraw does nothing on the first
        // resume.
        if(!InteractionApi.isWifiAutoPlay(this)) {
            refreshList();
        }

        Analytics.setCurrentRoute("home/mine/collection");
        Analytics.setEnterFrom("collection");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Video is paused while the screen is hidden and released only in onDestroy.
        MediaPlayManager.getInstance().pause();
    }

    //endregion

}
