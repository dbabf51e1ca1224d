/*
 * Lists the posts the user has liked, in a pull-to-refresh list with paging. Pulling or
 * autoRefresh calls requestFavorites(true), and scrolling to the end calls
 * requestFavorites(false). Both send the MyFavorites action with this activity as callback.
 * onCallback takes the favorites loader from the reply, stops the spinner, redraws and, after page
 * loads, decides from newCount whether more pages remain. EventBus follow-status events update
 * matching items, and players are paused in onStop and released in onDestroy.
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
import com.lordalia.occult.feed.list.NoticeListLoader;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;
import com.umeng.socialize.UMShareAPI;

public class MyFavoritesActivity extends HTActivity implements Callback, EventListener {

    //region ATTR
    private View listContainer;
    private TipsLayer tipsLayer;
    /**
     * Frame providing both the pull-to-refresh header and the load-more footer.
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
     * Footer switched to its "no more" view once a page load returns no new items.
     */
    private FootViewProvider footerView;

    /** ContentList Data */
    private NoticeListLoader favoritesData;

    /**
     * Set by each request and read by onCallback; only the latest request's kind is kept.
     */
    private boolean refreshing;
    //endregion

    //region function
    public static void start(Context context){
        Navigator.start(context,MyFavoritesActivity.class);
    }

    /**
     * Every item whose author uid matches is updated, not just the first, and the list is redrawn
     * once afterwards.
     */
    private void updateFollowStatus(String uniqueKey, boolean isFollow) {

        if(favoritesData != null) {

            for(Content content : favoritesData.items) {

                if(content.user.uid.equals(uniqueKey)) {

                    content.setFollow(isFollow);
                }
            }

            refreshList();
        }
    }

    private void requestFavorites(boolean isRefresh) {

        // Recorded before the request so the reply can be treated as a refresh or a page load.
        refreshing = isRefresh;

        // true is passed for a pull refresh and false for the next page.
        RequestManager.getInstance().perform(ApiActions.UserAction.MyFavorites.toString(), isRefresh, this);
    }

    private void initViews(){
        listContainer = findViewById(R.id.my_favorites);

        tipsLayer = (TipsLayer) ViewFinder.findView(listContainer, R.id.layer_tips);
        // Tips state 2 is shown until the first reply; refreshList then switches to 0 or 4.
        setTipsState(2);
        tipsLayer.setAccessTips("没有为帖子点过赞");
        tipsLayer.setAccessSubTips("去推荐看看吧！");
        tipsLayer.setAccessBtn("去推荐");

        dragFrame = (HTDragFrameLayout) ViewFinder.findView(listContainer, R.id.rcy_frame);
        dragFrame.setHeadLoadingColor(getResources().getColor(R.color.color_1));

        recyclerView = (RecyclerView) ViewFinder.findView(listContainer,R.id.content_rcy_view);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new ContentAdapter(this);
        footerView = new FootViewProvider();
        dragFrame.setFooterView(footerView);
        wrapperAdapter = new DragAdapterWrapper(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(new TagVisibilityScrollListener());

        initListeners();

        // The drag handler is set before the automatic refresh starts, so that refresh can reach
        // requestFavorites(true).
        beginRefresh();
    }

    private void initListeners(){
        dragFrame.setDragHandler(new DragHandler() {
            @Override
            public void onRefresh(DragFrameLayout dragFrameLayout) {
                requestFavorites(true);
            }

            @Override
            public void onDragEnd(DragFrameLayout dragFrameLayout) {

            }
        });
        dragFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestFavorites(false);
            }
        });

        tipsLayer.setOnAccessListener(new TipsLayer.OnAccessListener() {
            @Override
            public void onAccessClick() {
                // The empty-state button asks the home screen, through an event, to show
                // recommendations, then closes this screen.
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

        // Called after replies, follow events and resumes. It re-enables load-more each time and
        // picks tips state 0 for a non-empty list and 4 for an empty one.
        if(adapter != null && favoritesData != null) {

            adapter.setContents(favoritesData.items);
            wrapperAdapter.notifyDataSetChanged();
            dragFrame.setLoadMoreEnable(true);

            if(favoritesData.items.size()>0){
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
     * A newCount of 0 means the last page was reached, so the footer shows "no more" and load-more
     * stops.
     */
    public void updateLoadMoreState() {

        if (favoritesData.newCount == 0 && footerView != null) {
            footerView.getFootViewHolder().showNoMore();
        }

        dragFrame.finishLoadMore(favoritesData.newCount != 0);
    }

    //---------------Life Cycle---------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each activity result is also handed to the Umeng share SDK.
        UMShareAPI.get(MyFavoritesActivity.this).onActivityResult(requestCode, resultCode, data);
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
        // The whole list is replaced by the favorites loader in the reply, which is cast to
        // MyContentData.
        favoritesData = ((MyContentData)data).favorites;

        // Ends the pull spinner for either kind of request.
        finishRefresh();

        refreshList();

        // The footer and load-more state are only updated for page loads.
        if(!refreshing){
            updateLoadMoreState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_favorites);

        AudioPlayManager.getInstance().release();

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setUnit(18);
        titleView.setTitle("我的点赞");

        // Listens only for the follow-status event name until onDestroy unregisters.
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

        // favoritesData is null until the first reply, so an early resume leaves the list
        // untouched.
        if(!InteractionApi.isWifiAutoPlay(this)) {
            refreshList();
        }

        Analytics.setCurrentRoute("home/mine/favorites");
        Analytics.setEnterFrom("favorites");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Playback pauses whenever the screen stops; the players are released only in onDestroy.
        MediaPlayManager.getInstance().pause();
    }

    //endregion

}
