/*
 * Drives the content list of one home tag page. It turns list pull actions into uploader requests
 * and reacts to bus messages by redrawing the list, its end state and the network tips. The
 * constructor builds the inner TagPresenter and registers for bus messages; the owning fragment
 * then binds the channel, marks the page visible or invisible, and calls lazyLoad and the
 * lifecycle methods. Requests go out only while the page is marked visible and a channel is bound,
 * and most completion messages are acted on only when their tag id matches the bound channel.
 * Follow-type tags are reloaded when the home store reports a change in followed users, after
 * their cached posts are cleared.
 */
package com.lordalia.occult.UI.Home.list.tag;

import android.text.TextUtils;
import android.view.View;

import com.bg.library.event.EventBus;
import com.bg.library.event.EventFilter;
import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ApiActions.UploaderAction;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.content.model.HomeTagStore;
import com.lordalia.occult.content.model.SortType;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.interaction.InteractionApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 标签fragment的ContentList展示和数据处理类
 * <p>
 * 接收UIAction和事件消息，刷新内容列表，处理滚动到顶部请求
 */

public class TagContentPresenter extends DefaultHost implements EventListener, UiActionListener {

    /**
     * Inner list presenter, created once by initPresenter; its UI actions come back through
     * onUIAction.
     */
    private TagPresenter view;
    private Channel tagData = null;

    /**
     * Set once lazyLoad has issued a request, so later lazyLoad calls redraw instead of reloading.
     */
    private boolean isDataLoaded;
    /**
     * Changed only by markVisible and markInvisible; while it is false every request helper does
     * nothing.
     */
    private boolean isVisibleToUser = false;

    private View rootView; // tag页的contentview

    public TagContentPresenter(View contentView) {
        super(contentView.getContext());
        rootView = contentView;
        registerEvents();
    }

    /**
     * 请求更新标签内容数据
     */
    private void refreshContentData(String type) {
        DebugLog.debug("TagFragment refreshContentData isVisible: " + isVisibleToUser);
        if (tagData != null && isVisibleToUser) {
            Map<String, String> params = new HashMap<>();
            params.put("tagId", tagData.tagId + "");
            // Directions other than "up" and "down" send nothing, and a null type throws on
            // equals.
            if (type.equals("up")) {
                RequestManager.getInstance().perform(UploaderAction.RefreshContentListWithTagPullUp.toString(), params, null);
            } else if (type.equals("down")){
                RequestManager.getInstance().perform(UploaderAction.RefreshContentListWithTagPullDown.toString(), params, null);
            }
        }
    }


    private void setNeedRefresh(boolean refresh) {
        if (tagData != null) {
            // The flag lives on the shared channel object, so lazyLoad sees it on its next call.
            tagData.refreshing = refresh;
        }
    }

    private void refreshStorageContentData(String type) {
        if (tagData != null && isVisibleToUser) {
            Map<String, String> params = new HashMap<>();
            params.put("tagId", tagData.tagId + "");
            if (type.equals("up")) {
                RequestManager.getInstance().perform(UploaderAction.RefreshStorageContentListPullUp.toString(), params, null);
            } else if (type.equals("down")){
                RequestManager.getInstance().perform(UploaderAction.RefreshStorageContentListPullDown.toString(), params, null);
            }
        }
    }

    private boolean shouldLoadStorage(String tagId) {
        boolean shouldLoad = false;
        // Follow tags never fall back to storage.
        if (!SortType.FOLLOW.equals(tagData.type)) {
            // An empty tag id becomes -1; a non-numeric one throws NumberFormatException.
            int tagIntId = TextUtils.isEmpty(tagId) ? -1 :  Integer.valueOf(tagId);
            // Storage is loaded only for non-follow tags with no contents whose storage lookup
            // returns 0.
            shouldLoad = tagData != null && tagData.contents != null && tagData.contents.size() <= 0 && CacheManager.getInstance().enableFindPostStorage(tagIntId) == 0;
        }
        return shouldLoad;
    }

    private boolean isCurrentTag(String tagId) {
        // Ids are compared as strings, so a null or different id means the message belongs to
        // another tag page.
        return tagData != null && tagData.tagId != null && tagData.tagId.equals(tagId);
    }

    @Override
    public View findView(int resId) {
        return rootView.findViewById(resId);
    }

    private void initPresenter() {
        // 初始化 TagPresenter 并设置UIAction监听
        if (view == null) {
            // The container is looked up in this tag page's root view.
            View parentView = findView(R.id.tag_presenter_container);
            view = new TagPresenter(parentView);
            view.setListener(this);
        }
    }

    private boolean tryRefreshFollowedTag() {
        boolean needRefresh = false;
        if (tagData != null && SortType.FOLLOW.equals(tagData.type) && isVisibleToUser) {
            // The home store comes from the generic loader by data type and is cast here.
            HomeTagStore tagStore = (HomeTagStore)RequestManager.getInstance().loadByType(DataType.HomeData);
            needRefresh = tagStore.isFollowUserChanged();
            if (needRefresh) {
                // Whenever a change is found, the tag's cached posts are cleared before the
                // caller's request goes out.
                CacheManager.getInstance().clearPostDatas(Integer.valueOf(tagData.tagId));
            }
        }
        return needRefresh;
    }

    // 显示内容加载最终结果
    private int calcContentState() {
        // Returns 0 when no channel is bound or items were appended, and 1 when a load succeeded
        // but appended nothing. It returns 2 when a load failed and appended nothing while the
        // network type is not "broken", and 3 when nothing was appended while it is "broken". For
        // example, loadStatus 0 with appendedCount 5 gives 0.
        int state = 0;
        if (tagData != null) {
            if ( tagData.loadStatus == 0 && tagData.appendedCount <= 0) {
                state = 1;
            }
            else if (tagData.loadStatus != 0 && tagData.appendedCount <= 0 && !"broken".equals(NetworkUtil.getNetworkType(getContext()))) {
                state = 2;
            }
            else if(tagData.appendedCount <= 0 && "broken".equals(NetworkUtil.getNetworkType(getContext()))) {
                state = 3;
            }
        }
        return state;
    }

    // 网络加载最终结果
    private int calcNetworkState() {
        // Same rules as calcContentState but based on newItemCount. States 2 and 3 also post
        // NotConnectNetwork with false and true respectively, while 0 and 1 post nothing.
        int state = 0;
        if (tagData != null) {
            if ( tagData.loadStatus == 0 && tagData.newItemCount <= 0) {
                state = 1;
            }
            else if (tagData.loadStatus != 0 && tagData.newItemCount <= 0 && !"broken".equals(NetworkUtil.getNetworkType(getContext()))) {
                state = 2;
                EventBus.getInstance().post("EventBus.home.NotConnectNetwork", false);
            }
            else if(tagData.newItemCount <= 0 && "broken".equals(NetworkUtil.getNetworkType(getContext()))) {
                state = 3;
                EventBus.getInstance().post("EventBus.home.NotConnectNetwork", true);
            }
        }
        return state;
    }

    private void stopMediaPlayers() {
        MediaPlayManager.getInstance().release();
        AudioPlayManager.getInstance().release();
    }

    /**
     * 响应事件消息
     */
    @Override
    public void onEvent(EventMessage msg) {
        // ContentTextExpand is registered but has no case here, so that message does nothing.
        switch (msg.name) {

            // 内容加载完成
            case "EventBus.home.TagContentListPullUpLoadCompleted": {
                String tagId = msg.data.getString();
                if (isCurrentTag(tagId) && view != null) {
                    view.showEndState(calcContentState());
                    refreshContentView();
                }
            }
            break;

            // 内容刷新完成
            case "EventBus.home.TagContentListPullDownLoadCompleted": {
                String tagId = msg.data.getString();
                if (isCurrentTag(tagId) && view != null) {
                    view.finishPullDown();
                    //刷新list 停止Audio和Video播放
                    stopMediaPlayers();

                    // When a pull-down leaves a non-follow tag empty and storage is enabled,
                    // stored content is requested and the tips switch to state 2 instead of a
                    // redraw.
                    if (shouldLoadStorage(tagId)) {
                        refreshStorageContentData("down");
                        view.setTipsState(2);
                    } else {
                        refreshContentView();
                        view.showConnectTips(calcNetworkState());
                    }
                }
            }
            break;

            // 标签内容列表滚动到顶部
            case "EventBus.home.TagContentListScrollTop": {
                String tagId = msg.data.getString();
                if (isCurrentTag(tagId)) {
                    view.scrollToPosition(0);
                }
            }
            break;

            // 标签内容列表滚动到顶部刷新
            case "EventBus.home.TagContentListScrollTopAndRefresh": {
                // This message carries the tag id under the "tagId" key instead of as the plain
                // string data.
                String tagId = msg.data.getString("tagId");
                if (isCurrentTag(tagId)) {
                    DebugLog.debug("TagContentListScrollTopAndRefresh ..............  received tagId: " + tagId);
                    view.setDownLast(true);
                    view.scrollToPosition(0);
                    view.startRefresh();
                }
            }
                break;

            // 关注按钮事件，关注
            case "EventBus.home.RefreshFollowButtonStatus": {
                // Follow changes redraw any visible page that has a bound tag, without comparing
                // tag ids.
                if (tagData != null && tagData.tagId != null && view != null && isVisibleToUser) {
                    refreshContentView();
                }
            }
            break;

            case "EventBus.home.ContentTextRetract": {
                if (isCurrentTag(msg.data.getString("tagId")) && view != null) {
                    String contentId  = msg.data.getString("contentId");
                    // Scrolls to the retracted content's index in the bound channel's content
                    // list.
                    view.scrollToPosition(tagData.contents.indexOf(tagData.getContentById(contentId)));
                }
            }
            break;

        }
    }

    public void bindTagData(Channel data) {
        tagData = data;
        // The inner presenter, when present, gets the same channel.
        if (view != null) {
            view.bindTagData(data);
        }
    }

    public void showPresenterState(int state) {
        if (view != null) {
            view.setTipsState(state);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pull-down is requested first if followed users changed; the redraw below happens only
        // when Wi-Fi auto-play is off.
        if (tagData != null) {
            DebugLog.debug("TagContentPresenter onResume tagId: " + tagData.tagId);

            // 关注、取消关注和登出
            if (tryRefreshFollowedTag()) {
                refreshContentData("down");
            }

            if (isVisibleToUser) {
                if (!InteractionApi.isWifiAutoPlay(getContext())) {
                    refreshContentView();
                }

                // The route joins "home/tag" and the id with no separator, so tag 12 gives
                // home/tag12.
                Analytics.setCurrentRoute("home/tag" + tagData.tagId);
                Analytics.setEnterFrom("home");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停视频播放
        MediaPlayManager.getInstance().pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both media players and then leaves the bus; registerEvents can register the
        // presenter again later.
        stopMediaPlayers();
        EventBus.getInstance().unregister(TagContentPresenter.this);
    }

    public void registerEvents() {
        // initPresenter creates the inner presenter only the first time, so calling registerEvents
        // again reuses it.
        initPresenter();
        EventBus.getInstance().register(TagContentPresenter.this,
                new EventFilter()
                        .add("EventBus.home.TagContentListPullUpLoadCompleted")
                        .add("EventBus.home.TagContentListPullDownLoadCompleted")
                        .add("EventBus.home.TagContentListScrollTop")
                        .add("EventBus.home.TagContentListScrollTopAndRefresh")
                        .add("EventBus.home.ContentTextExpand")
                        .add("EventBus.home.ContentTextRetract")
                        .add("EventBus.home.RefreshFollowButtonStatus")

        );
    }

    public void markVisible() {
        isVisibleToUser = true;
    }

    public void markInvisible() {
        isVisibleToUser = false;
    }

    /**
     * 在tagFragment的lazyLoad中调用，实现LazyLoad
     */
    public void lazyLoad() {
        if (tagData != null) {
            DebugLog.debug("TagContentPresenter lazyLoad tagId: " + tagData.tagId
                            + ", isInitData: " + tagData.dataChanged
                            + ", isDataLoaded: " + isDataLoaded
                            + ", id: " + TagContentPresenter.this);

            // 当前页标签内容需要刷新
            if (tagData.refreshing) {
                showPresenterState(2);
                isDataLoaded = true;
                refreshContentData("down");
                tagData.refreshing = false;
            }
            else if (tagData.dataChanged || isDataLoaded) { // 不是首次加载
                refreshContentView();
                if (tryRefreshFollowedTag()) { // 关注、取消关注、登出
                    refreshContentData("down");
                }
            } else { // 第一次 view pager 加载
                // 切换项后直接刷新
                DebugLog.debug("TagContentPresenter lazyLoad refreshContentData(\"down\")");
                isDataLoaded = true;
                refreshContentData("down");
            }
        }
    }

    public void refreshContentView() {
        if (view != null) {
            view.updateContent();
        }
    }

    /**
     * 保存TagFragment的浏览上下文
     */
    public void saveTagContext() {
        if (tagData != null) {
            String prevRoute = App.lastRoute;
            // contentLoaded chooses a click report over a scroll report for the previous route.
            // App.lastRoute is then set to this tag's route, so the next page reports from here.
            if (tagData.contentLoaded) {
                Analytics.reportClick(prevRoute, "tag" + tagData.tagId);
            }
            else {
                Analytics.report(new ReportEvent(prevRoute, ReportEvent.EventType.scroll, "tag" + tagData.tagId));
            }
            App.lastRoute = "home/tag" + tagData.tagId;
            Analytics.setCurrentRoute("home/tag" + tagData.tagId);
            Analytics.setEnterFrom("home");
        }
    }

    @Override
    public void onUIAction(int type, Object state) {
        switch (type) {
            // 请求在线内容
            case 1: {
                setNeedRefresh(false);
                String direction = (String)state;
                if ("down".equals(direction)) {
                    tryRefreshFollowedTag();
                }
                refreshContentData(direction);
            }
            break;

            // 请求本地存储内容
            case 2: {
                setNeedRefresh(false);
                String direction = (String)state;
                refreshStorageContentData(direction);
            }
            default:
                break;
        }
    }
}
