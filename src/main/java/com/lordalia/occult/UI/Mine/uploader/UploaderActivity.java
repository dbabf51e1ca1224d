/*
 * Shows one uploader's profile page: a header, a paged list of that uploader's content, and a tips
 * layer as footer, all inside a pull-to-refresh and load-more layout. onCreate builds the views,
 * reads the uploader id from the intent's "uid" extra and starts a refresh. A refresh calls
 * loadUploaderInfo, which resets paging and fills both header and list from one result, while
 * load-more calls loadContentList for the next page. The latest result is kept in uploaderData,
 * which refreshList, updateFollowState and updateLoadMore all read. Follow changes and count
 * updates made elsewhere arrive as EventBus events, registered in onCreate and removed in
 * onDestroy.
 */
package com.lordalia.occult.UI.Mine.uploader;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bg.library.UI.View.DragRecyclerView.DragFrameLayout;
import com.bg.library.UI.View.DragRecyclerView.DragHandler;
import com.bg.library.UI.View.DragRecyclerView.adapter.DragAdapterWrapper;
import com.bg.library.UI.View.DragRecyclerView.loadmore.OnLoadMoreListener;
import com.bg.library.UI.View.TitleView;
import com.bg.library.operation.OperationData;
import com.bg.library.operation.Callback;
import com.bg.library.event.EventBus;
import com.bg.library.event.EventFilter;
import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.bg.library.UI.popup.ToastHelper;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.HTDragFrameLayout;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.TipsLayer;
import com.lordalia.occult.UI.Home.FootViewProvider;
import com.lordalia.occult.UI.Home.list.TagVisibilityScrollListener;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.parser.uploader.UploaderData;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.interaction.InteractionApi;

import java.util.HashMap;
import java.util.Map;

public class UploaderActivity extends HTActivity implements EventListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private UploaderAdapter contentAdapter;
    private DragAdapterWrapper wrapperAdapter;
    private HTDragFrameLayout dragLayout;
    private FootViewProvider footerView;
    private TipsLayer tipsLayer;
    private UploaderHeader header;

    //data
    private UploaderData uploaderData;
    private String uploaderId;
    /**
     * Page counter for load-more. loadUploaderInfo sets it back to 1 and loadContentList
     * pre-increments it, so the first load-more after a refresh asks for start=2, the next for
     * start=3.
     */
    private int page = 1;

    private void showUploaderData(UploaderData data) {
        DebugLog.debug("data : " + data);
        if (header != null) {
            header.setData(data);
        }
    }

    /**
     * Applies a follow change to the stored result and to every content in it, then rebuilds the
     * list so rows pick up the flag. The header button is set from the PageCache entry for
     * uploaderId, not from isFollow.
     */
    private void updateFollowState(boolean isFollow) {
        if (uploaderData != null) {
            uploaderData.setFollowing(isFollow);
            if (uploaderData.contents != null) {
                for (Content content : uploaderData.contents) {
                    content.setFollow(isFollow);
                }
            }
        }

        if (header != null) {
            PageCache.ItemEntry entry = PageCache.getInstance().getItem(uploaderId);
            header.setFollowState(entry.following ? UploaderHeader.FOLLOW_STATE_CANCEL : UploaderHeader.FOLLOW_STATE_ADD);
        }
        refreshList();
    }

    private void initViews() {
        dragLayout = (HTDragFrameLayout) findViewById(R.id.rcy_frame);
        dragLayout.setHeadLoadingColor(getResources().getColor(R.color.color_1));
        recyclerView = (RecyclerView) findViewById(R.id.content_rcy_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        contentAdapter = new UploaderAdapter(this);
        wrapperAdapter = new DragAdapterWrapper(contentAdapter);
        header = new UploaderHeader(this);
        // Portrait and nickname come from intent extras so the header shows something before the
        // request returns; setData overwrites them once the result arrives.
        header.setPortrait(getIntent().getStringExtra("portrait"));
        header.setNickname(getIntent().getStringExtra("nickname"));
        wrapperAdapter.addHeaderView(header);
        tipsLayer = new TipsLayer(this, true);
        tipsLayer.setAccessTips("ta还未发布任何帖子");
        tipsLayer.setAccessSubTips("去推荐看看吧！");
        tipsLayer.setAccessBtn("去推荐");
        // The tips layer starts in state 2 until a result arrives, after which refreshList or a
        // failed load switches it.
        showTipsState(2);
        wrapperAdapter.addFooterView(tipsLayer);
        footerView = new FootViewProvider();
        dragLayout.setFooterView(footerView);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(new TagVisibilityScrollListener());
        initListeners();
    }

    private void initListeners() {
        dragLayout.setDragHandler(new DragHandler() {
            @Override
            public void onRefresh(DragFrameLayout layout) {
                loadUploaderInfo();
            }

            @Override
            public void onRefreshComplete(DragFrameLayout layout) {
            }
        });
        dragLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadContentList();
            }
        });
        tipsLayer.setOnAccessListener(new TipsLayer.OnAccessListener() {
            @Override
            public void onAccessClick() {
                EventBus.getInstance().post("EventBus.mine.GoHomeRecommendTag");
                closeActivity();
            }

            @Override
            public void onRefreshClick() {
                showTipsState(2);
                loadUploaderInfo();
            }
        });
    }

    /**
     * Full reload: resets paging, then a success stores the result and fills header and list, and
     * a failure puts the tips layer in state 3 and toasts the server message.
     */
    private void loadUploaderInfo() {
        page = 1;
        RequestManager.getInstance().perform(ApiActions.UploaderAction.GetUploaderInfo.toString(), uploaderId, new Callback() {
            @Override
            public void onCallback(String tag, OperationData result) {
                // The refresh spinner stops whatever the result. On success the header is filled
                // before the list is rebuilt from the same result.
                stopRefresh();
                if (result.isSuccess()) {//得到结果（UploaderData 以 user 判断成功）
                    showUploaderData((UploaderData) result);
                    uploaderData = (UploaderData) result;
                    refreshList();
                } else {
                    showTipsState(3);
                    ToastHelper.show(UploaderActivity.this, result.getResult().message);
                }
            }
        });
    }

    // 加载更多
    private void loadContentList() {
        // Asks for the next page by pre-incrementing page. On success the whole result replaces
        // uploaderData and the list is rebuilt from its contents, so the adapter then holds
        // exactly the items of that latest response.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uploaderId);
        map.put("start", String.valueOf(++page));
        RequestManager.getInstance().perform(ApiActions.UploaderAction.GetUploaderContentList.toString(), map, new Callback() {
            @Override
            public void onCallback(String tag, OperationData result) {
                DebugLog.debug(result);
                if (result.isSuccess()) {
                    uploaderData = (UploaderData) result;
                    refreshList();
                    updateLoadMore();
                }
            }
        });
    }

    private void refreshUploaderCount() {//更新关注按钮&粉丝数
        if (header != null) {
            header.refreshInfo();
        }
    }

    /**
     * Passes the state to the tips layer and shows the load-more footer only for state 0, which
     * refreshList chooses for a non-empty list; every other state hides the footer.
     */
    public void showTipsState(int tipsState) {
        if (tipsLayer != null) {
            tipsLayer.setTipsState(tipsState);
        }
        if (footerView != null && footerView.getFootViewHolder() != null) {
            footerView.getFootViewHolder().setVisible(tipsState == 0);
        }
    }

    @Override
    public void onEvent(EventMessage eventMessage) {
        // Follow-state changes are matched against this page's uploader id, while count updates
        // always refresh the header from PageCache.
        switch (eventMessage.name) {
            case "EventBus.home.RefreshFollowButtonStatus":
                // Only a change for this page's uploader applies here.
                if (uploaderId != null && uploaderId.equals(eventMessage.data.getString("userUid"))) {
                    updateFollowState(eventMessage.data.getBoolean("isFollow"));
                }
                break;
            case "EventBus.home.RenewUploaderCountData":
                refreshUploaderCount();
        }
    }

    /**
     * Does nothing until a result has been stored. Otherwise it replaces the adapter's items,
     * notifies the wrapper that the RecyclerView actually holds, re-enables load-more and picks
     * tips state 0 for a non-empty list or 4 for an empty one.
     */
    public void refreshList() {
        if (contentAdapter == null || uploaderData == null) return;
        contentAdapter.setItems(uploaderData.contents);
        wrapperAdapter.notifyDataSetChanged();
        dragLayout.setLoadMoreEnable(true);
        if (uploaderData.contents.size() > 0) {
            showTipsState(0);
        } else {
            showTipsState(4);
        }
    }

    public void stopRefresh() {
        if (dragLayout != null) {
            dragLayout.refreshComplete();
        }
    }

    public void startRefresh() {
        if (dragLayout != null) {
            dragLayout.autoRefresh();
        }
    }

    /**
     * A response with newCount 0 switches the footer to its no-more view and passes false to
     * finishLoadMore; any other count passes true. For example, newCount 10 gives
     * finishLoadMore(true) with the footer untouched.
     */
    public void updateLoadMore() {
        if (uploaderData.newCount == 0 && footerView != null) {
            footerView.getFootViewHolder().showNoMore();
        }
        dragLayout.finishLoadMore(uploaderData.newCount != 0);
    }

    @Override
    public void onBackPressed() {
        // MediaPlayManager gets the first chance at a back press; the activity only handles it
        // when that call returns false.
        if (!MediaPlayManager.getInstance().handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploader);
        // Releases any audio player before this page builds its own list.
        AudioPlayManager.getInstance().release();
        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setUnit(2);
        initViews();
        // Read before startRefresh, so any refresh that reaches loadUploaderInfo sends the right
        // id.
        uploaderId = getIntent().getStringExtra("uid");
        startRefresh();
        EventBus.getInstance().register(this, new EventFilter().add("EventBus.home.RefreshFollowButtonStatus")
                .add("EventBus.home.RenewUploaderCountData")
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity; both shared players are
        // released as well.
        EventBus.getInstance().unregister(this);
        MediaPlayManager.getInstance().release();
        AudioPlayManager.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When wifi auto play is off, the list is rebuilt on each resume; header counts are
        // refreshed every time. The first resume comes before any result, so refreshList returns
        // early then. The route set below is what the adapter builds its view tags from.
        if (!InteractionApi.isWifiAutoPlay(this))
            refreshList();
        refreshUploaderCount();
        Analytics.setCurrentRoute("home/uploader");
        Analytics.setEnterFrom("uploader");

    }

    @Override
    protected void onStop() {
        super.onStop();
    //视频播放处理
        MediaPlayManager.getInstance().pause();
    }
}
