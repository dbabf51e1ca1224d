/*
 * Presenter for a tag's uploader list. It turns TagViewHolder gestures into pull-down and pull-up
 * requests through RequestManager, and it reacts to EventBus messages by redrawing the view,
 * setting footer and tips states, and scrolling. Requests go out only while a tag is bound and the
 * fragment has marked it visible. Each event is checked against the current tagId, so presenters
 * for other tags ignore it. pageNo, dataLoaded and visible are the state kept between calls.
 */
package com.lordalia.occult.UI.Home.taguploader;

import android.view.View;

import com.bg.library.event.EventBus;
import com.bg.library.event.EventFilter;
import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class TagUploaderPresenter extends DefaultHost implements EventListener, UiActionListener {

    private TagViewHolder tagView;
    private View rootView;
    private boolean visible = false;
    private Channel tagInfo;
    /**
     * Set to 1 by a pull-down and increased before each pull-up, so the first pull-up after a
     * refresh asks for page 2.
     */
    private int pageNo;
    /**
     * Set by the first lazyLoad that requests data; later lazyLoad calls only redraw.
     */
    private boolean dataLoaded;

    public TagUploaderPresenter(View view) {
        super(view.getContext());
        this.rootView = view;
        registerEvents();
    }

    private void refreshUploaders(String flag) {
        DebugLog.debug("TagFragment refreshUploaderData isVisible: " + visible);
        // Called with no tag bound or while invisible, the request is dropped with no retry.
        if (tagInfo == null || !visible) return;
        // "up" sends a map such as tagId plus pageNo 2, while "down" sends only the tagId; other
        // flags send nothing, and a null flag throws here.
        if (flag.equals("up")) {
            Map<String, Object> params = new HashMap<>();
            params.put("tagId", tagInfo.tagId);
            // The increment happens before the request and is not undone here if it fails.
            params.put("pageNo", ++pageNo);
            RequestManager.getInstance().perform(ApiActions.UploaderAction.RefreshUploaderListWithTagPullUp.toString(), params, null);
        } else if (flag.equals("down")) {
            pageNo = 1;
            RequestManager.getInstance().perform(ApiActions.UploaderAction.RefreshUploaderListWithTagPullDown.toString(), tagInfo.tagId, null);
        }
    }

    private void setNeedRefresh(boolean refresh) {
        // Both UI actions clear the Channel's refreshing flag before anything else.
        if (tagInfo != null) tagInfo.refreshing = refresh;
    }

    private boolean isCurrentTag(String tag) {
        // False for a null tag or an unbound tag, so events are ignored until setTagInfo.
        return tagInfo != null && tagInfo.tagId != null && tagInfo.tagId.equals(tag);
    }

    @Override
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onEvent(EventMessage e) {
        switch (e.name) {
            case "EventBus.home.TagContentListPullUpLoadCompleted":
                // For these events the payload itself is the tag id.
                if (isCurrentTag(e.data.asString())) {
                    if (tagView != null) {
                        tagView.showStateMessage(getUploaderState());
                        refreshView();
                    }
                }
                break;
            case "EventBus.home.TagContentListPullDownLoadCompleted":
                if (isCurrentTag(e.data.asString())) {
                    if (tagView != null) {
                        tagView.stopRefreshing();
                        refreshView();
                        // getNetworkState may also post NotConnectNetwork while it computes the
                        // tips state.
                        tagView.setConnectTips(getNetworkState());
                    }
                }
                break;
            case "EventBus.home.TagContentListScrollTop":
                if (isCurrentTag(e.data.asString())) {
                    // No null check here, unlike the other events; registerEvents creates
                    // tagView before registering, so it is set.
                    tagView.scrollToPosition(0);
                }
                break;
            case "EventBus.home.TagContentListScrollTopAndRefresh":
                // This event carries a map with a tagId entry, as posted by the content view's
                // refresh button.
                String tagId = e.data.getString("tagId");
                if (isCurrentTag(tagId)) {
                    DebugLog.debug("TagUploaderListScrollTopAndRefresh ..............  received tagId: " + tagId);
                    tagView.scrollToPosition(0);
                    // Load-more is stopped before the pull-down so both don't run at once.
                    tagView.stopLoadMore();
                    refreshUploaders("down");
                }
                break;
            case "EventBus.home.RefreshFollowButtonStatus":
                if (this.tagInfo == null || this.tagInfo.tagId == null) return;
                if (tagView != null && visible) {
                    refreshView();
                }
                break;
        }
    }

    public void setTagInfo(Channel tagInfo) {
        this.tagInfo = tagInfo;
        // tagView exists from the constructor on, so the Channel, even a null one, is passed
        // straight to it.
        if (tagView != null) tagView.bindTag(tagInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tagInfo != null) {
            DebugLog.debug("TagUploaderPresenter onResume tagId: " + tagInfo.tagId);
            if (visible) {
                // The view is redrawn on resume only when Wi-Fi auto-play is off.
                if (!InteractionApi.isWifiAutoPlay(getContext())) {
                    refreshView();
                }
                Analytics.setCurrentRoute("home/tag" + tagInfo.tagId);
                Analytics.setEnterFrom("home");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the shared media player whenever this host stops.
        MediaPlayManager.getInstance().stop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, a reused presenter receives events again only after registerEvents
        // is called.
        EventBus.getInstance().unregister(this);
    }

    /**
     * Creates the view holder before registering, so events never arrive with tagView still
     * null.
     */
    public void registerEvents() {
        initTagView();
        EventBus.getInstance().register(this, new EventFilter()
                .add("EventBus.home.TagContentListPullUpLoadCompleted")
                .add("EventBus.home.TagContentListPullDownLoadCompleted")
                .add("EventBus.home.TagContentListScrollTop")
                .add("EventBus.home.TagContentListScrollTopAndRefresh")
                .add("EventBus.home.RefreshFollowButtonStatus")
        );
    }

    public void markVisible() {
        visible = true;
    }

    public void markInvisible() {
        visible = false;
    }

    public void lazyLoad() {
        if (tagInfo != null) {
            DebugLog.debug("TagUploaderPresenter lazyLoad tagId: " + tagInfo.tagId +
                    ", isInitData: " + tagInfo.dataChanged +
                    ", isDataLoaded: " + dataLoaded +
                    ", id: " + this);
            // A Channel marked dataChanged, or data already loaded once, only needs a redraw;
            // otherwise the first pull-down is sent.
            if (tagInfo.dataChanged || dataLoaded) {
                refreshView();
            } else {
                DebugLog.debug("TagUploaderPresenter lazyLoad refreshUploaderData(\"down\")");
                dataLoaded = true;
                refreshUploaders("down");
            }
        }
    }

    public void refreshView() {
        if (tagView != null) tagView.refreshData();
    }

    /**
     * Reports the previous page name as a click or scroll, then stores this tag's page name in
     * App.lastRoute for the next report.
     */
    public void openTagPage() {
        if (tagInfo != null) {
            String oldName = App.lastRoute;
            // A tag that already has loaded content is reported as a click, otherwise as a scroll.
            if (tagInfo.contentLoaded) Analytics.reportClick(oldName, ("tag" + tagInfo.tagId));
            else Analytics.report(new ReportEvent(oldName, ReportEvent.EventType.scroll, ("tag" + tagInfo.tagId)));
            App.lastRoute = "home/tag" + tagInfo.tagId;
            Analytics.setCurrentRoute("home/tag" + tagInfo.tagId);
            Analytics.setEnterFrom("home");
        }
    }

    /**
     * Runs only once; the holder is found inside rootView and sends its gestures to onUIAction.
     */
    private void initTagView() {
        if (tagView == null) {
            View tagContainer = findView(R.id.tag_presenter_container);
            this.tagView = new TagViewHolder(tagContainer);
            this.tagView.setListener(this);
        }
    }

    /**
     * Footer states: 1 when at load status 0 with nothing appended, 2 elsewhere with nothing
     * appended while the network is up, 3 with nothing appended while broken, otherwise 0.
     */
    private int getUploaderState() {
        if (tagInfo != null) {
            if (tagInfo.loadStatus == 0 && tagInfo.appendedCount <= 0) {
                return 1;
            } else if (tagInfo.loadStatus != 0
                    && tagInfo.appendedCount <= 0
                    && !"broken".equals(NetworkUtil.getNetworkState(getContext()))) {
                return 2;
            } else if (tagInfo.appendedCount <= 0
                    && "broken".equals(NetworkUtil.getNetworkState(getContext()))) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Same decision as getUploaderState but based on newItemCount; it also posts NotConnectNetwork
     * with false for state 2 and true for state 3, and posts nothing for 0 or 1.
     */
    private int getNetworkState() {
        if (tagInfo != null) {
            if (tagInfo.loadStatus == 0 && tagInfo.newItemCount <= 0) {
                return 1;
            } else if (tagInfo.loadStatus != 0
                    && tagInfo.newItemCount <= 0
                    && !"broken".equals(NetworkUtil.getNetworkState(getContext()))) {
                EventBus.getInstance().post("EventBus.home.NotConnectNetwork", false);
                return 2;
            } else if (tagInfo.newItemCount <= 0
                    && "broken".equals(NetworkUtil.getNetworkState(getContext()))) {
                EventBus.getInstance().post("EventBus.home.NotConnectNetwork", true);
                return 3;
            }
        }
        return 0;
    }

    @Override
    public void onUIAction(int action, Object data) {
        // Action 1 carries "up" or "down" as its data and triggers a request; action 2 (history)
        // only clears the refreshing flag; other actions are ignored.
        switch (action) {
            case 1:
                setNeedRefresh(false);
                refreshUploaders((String) data);
                break;
            case 2:
                setNeedRefresh(false);
                break;
        }
    }
}
