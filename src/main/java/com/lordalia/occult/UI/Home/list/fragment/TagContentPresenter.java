/*
 * Runs one tag's content list. It subscribes to home-list events on the shared EventBus, acts only
 * on events for the tag it holds, and turns them into calls on a TagContentViewHandler built over
 * the view's tag_presenter_container. Loading starts in lazyLoad, which chooses between requesting
 * a pull-down through RequestManager and just redrawing. The view handler gets this presenter as
 * its listener, and onUIAction turns its action codes into network or stored-content requests. The
 * visible flag gates both request paths, so markVisible must come before lazyLoad for a first
 * fetch to go out. onDestroy stops all media and unregisters from the bus.
 */
package com.lordalia.occult.UI.Home.list.fragment;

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
import com.lordalia.occult.UI.Home.tag.fragment.TagContentViewHandler;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class TagContentPresenter extends DefaultHost implements EventListener, UiActionListener {

    /**
     * Set by markVisible and markInvisible. While false, refreshContentData and
     * refreshStorageContent send nothing, and onResume skips both the redraw and the analytics
     * route.
     */
    private boolean visible = false;

    /**
     * Becomes true the first time lazyLoad decides to fetch and is never reset in this class.
     * After that, lazyLoad only redraws unless tagData.refreshing is set.
     */
    private boolean dataLoaded;

    /**
     * Shared tag model. Its flags refreshing, dataChanged, loadStatus and appendedCount are read
     * here, and refreshing is also written, to choose between fetching and redrawing.
     */
    private Channel tagData;

    private View rootView;

    /**
     * Registering here creates the view handler before any event can reach onEvent. For that, the
     * passed view must already contain tag_presenter_container.
     */
    public TagContentPresenter(View view) {
        super(view.getContext());
        rootView = view;

        registerEvents();
    }

    @Override
    public View findView(int resource) {
        // Lookups are scoped to the view given to the constructor, and ensureViewHandler relies on
        // this to find the list container.
        return rootView.findViewById(resource);
    }

    @Override
    public void onEvent(EventMessage event) {
        // Every page's presenter gets the same broadcasts, so five of the seven cases first narrow
        // to events for this tag through isCurrentTag. RefreshFollowButtonStatus and
        // ContentTextExpand do not.
        switch (event.name) {
            case "EventBus.home.TagContentListPullUpLoadCompleted":
                // The first three cases read the tagId as the event's bare data string. The later
                // ones read it under a "tagId" key.
                if (isCurrentTag(event.data.getString())) {
                    if (viewHandler == null) {
                        return;
                    }
                    viewHandler.showFooterState(getStatusType());
                    refreshView();
                }
                break;
            case "EventBus.home.TagContentListPullDownLoadCompleted":
                if (isCurrentTag(event.data.getString())) {
                    if (viewHandler == null) {
                        return;
                    }
                    // On pull-down completion it stops the refresh indicator, then stops all video
                    // and audio before the redraw, and finally shows the connection tips.
                    viewHandler.stopRefreshing();

                    stopMedia();

                    refreshView();
                    viewHandler.showNotConnectTips();

                }
                break;
            case "EventBus.home.TagContentListScrollTop":
                if (isCurrentTag(event.data.getString())) {
                    // Unlike the other cases, this does not check viewHandler for null.
                    viewHandler.scrollToPosition(0);
                }

                break;
            case "EventBus.home.TagContentListScrollTopAndRefresh":
                String tagId = event.data.getString("tagId");

                if (isCurrentTag(tagId)) {

                    DebugLog.debug("TagContentListScrollTopAndRefresh ..............  received tagId: " + tagId);

                    // Loading is re-enabled and the list jumps to row 0 before startRefresh, so
                    // the refresh starts with the list at its top.
                    viewHandler.setLoadEnabled(true);
                    viewHandler.scrollToPosition(0);
                    viewHandler.startRefresh();
                }
                break;

            case "EventBus.home.ContentTextRetract":
                if (viewHandler == null) {
                    return;
                }
                if (isCurrentTag(event.data.getString("tagId"))) {
                    String contentId = event.data.getString("contentId");
                    // The target position is the index of that content object in tagData.contents,
                    // found by looking up its contentId.
                    viewHandler.scrollToPosition(tagData.contents.indexOf(tagData.getContentById(contentId)));
                }
                break;

            case "EventBus.home.ContentTextExpand":
                break;

            case "EventBus.home.RefreshFollowButtonStatus":
                // This case is not filtered by tag. Every presenter whose tag has an id redraws,
                // as long as it is visible and has a view handler.
                if (tagData != null && tagData.tagId != null) {

                    if (viewHandler == null || !visible) {
                        return;
                    }

                    refreshView();

                }

                break;
        }
    }

    /**
     * Stores the tag and pushes it to the view handler so the handler renders this tag. The
     * handler normally exists already, because the constructor builds it.
     */
    public void setTagData(Channel tagData) {
        this.tagData = tagData;
        if (viewHandler != null) {
            viewHandler.setTagInfo(tagData);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * @param status The tips layer state to show.
     */
    public void showStatus(int status) {
        if (viewHandler != null) {
            viewHandler.setTipsState(status);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible tag redraws on resume only when WiFi autoplay is off. It always resets its
        // analytics route, for example tagId 5 gives the route home/tag5.
        if (tagData != null) {
            DebugLog.debug("TagContentPresenter onResume tagId: " + tagData.tagId);

            if (visible) {

                if (!InteractionApi.isWifiAutoPlay(getContext())) {
                    refreshView();
                }

                Analytics.setCurrentRoute("home/tag" + tagData.tagId);
                Analytics.setEnterFrom("home");
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing only pauses video. Stopping both video and audio happens in onDestroy and on
        // pull-down completion.
        MediaPlayManager.getInstance().pause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopMedia();
        // After this the presenter gets no more events until registerEvents runs again, as
        // TagFragment does when it reuses the presenter.
        EventBus.getInstance().unregister(this);
    }

    public void registerEvents() {

        // ensureViewHandler runs before subscribing so event handlers find a view handler. It
        // builds one only if none exists.
        ensureViewHandler();

        // ContentTextExpand is subscribed, but its case in onEvent does nothing.
        EventBus.getInstance().register(this,
                new EventFilter().add("EventBus.home.TagContentListPullUpLoadCompleted")
                        .add("EventBus.home.TagContentListPullDownLoadCompleted")
                        .add("EventBus.home.TagContentListScrollTop")
                        .add("EventBus.home.TagContentListScrollTopAndRefresh")
                        .add("EventBus.home.ContentTextExpand")
                        .add("EventBus.home.ContentTextRetract")
                        .add("EventBus.home.RefreshFollowButtonStatus")

        );
    }

    /**
     * Viewable flag.
     */
    public void markVisible() {
        visible = true;
    }

    /**
     * Invisible flag.
     */
    public void markInvisible() {
        visible = false;
    }

    /**
     * Lazy load data.
     */
    public void lazyLoad() {
        if (tagData == null) {
            return;
        }

        DebugLog.debug("TagContentPresenter lazyLoad tagId: " + tagData.tagId + ", isInitData: " + tagData.dataChanged + ", isDataLoaded: " + dataLoaded
                + ", id: " + this);

        // A pending refresh flag takes priority. The presenter shows tips state 2, enables the
        // connection tips, requests a pull-down, and then clears the flag so the next lazyLoad
        // does not fetch again.
        if (tagData.refreshing) {
            showStatus(2);

            dataLoaded = true;

            enableConnectTips();

            refreshContentData("down");

            tagData.refreshing = false;

        } else {
            // Data that is already loaded or marked changed is only redrawn. A fetch happens here
            // only on the first lazyLoad of a tag with no changes.
            if (tagData.dataChanged || dataLoaded) {
                refreshView();

            } else {
                DebugLog.debug("TagContentPresenter lazyLoad refreshContentData(\"down\")");
                dataLoaded = true;
                enableConnectTips();
                refreshContentData("down");
            }
        }
    }

    public void refreshView() {
        if (viewHandler != null) {
            viewHandler.updateData();
        }
    }

    /**
     * Reports leaving the previous route for this tag. It counts as a click once content has
     * loaded and as a scroll otherwise. Then this tag becomes the route, for example tagId 7 gives
     * home/tag7.
     */
    public void updateRoute() {
        if (tagData == null) {
            return;
        }

        // App.lastRoute holds the previous route here. It is reported, then replaced with this
        // tag's route.
        String lastRoute = App.lastRoute;

        if (tagData.contentLoaded) {
            Analytics.reportClick(lastRoute, "tag" + tagData.tagId);
        } else {
            Analytics.report(new ReportEvent(lastRoute, ReportEvent.EventType.scroll, "tag" + tagData.tagId));
        }

        App.lastRoute = "home/tag" + tagData.tagId;

        Analytics.setCurrentRoute("home/tag" + tagData.tagId);
        Analytics.setEnterFrom("home");
    }

    /**
     * type "up" asks for the next page and "down" for a refresh. Any other value sends nothing. A
     * null callback is passed, so this method never sees the result.
     */
    private void refreshContentData(String type) {
        DebugLog.debug("TagFragment refreshContentData isVisible: " + visible);
        if (tagData == null || !visible) {
            return;
        }
        Map<String, String> param = new HashMap<String, String>();

        // The id is sent as a string. String concatenation turns a null id into the text "null".
        param.put("tagId", "" + tagData.tagId);

        if (type.equals("up")) {
            RequestManager.getInstance().perform(
                    ApiActions.UploaderAction.RefreshContentListWithTagPullUp.toString(), param,
                    null);
        } else if (type.equals("down")) {
            RequestManager.getInstance()
                    .perform(ApiActions.UploaderAction.RefreshContentListWithTagPullDown.toString(),
                            param, null);
        }
    }

    @Override
    public void onUIAction(int action, Object param) {
        // Action 1 fetches from the network and action 2 from stored content. Both clear
        // tagData.refreshing first so a later lazyLoad does not start another pull-down. The param
        // must be a String, "up" or "down".
        switch (action) {
            case 2:
                setNeedRefresh(false);
                refreshStorageContent((String) param);
                break;
            case 1:
                setNeedRefresh(false);
                refreshContentData((String) param);
                break;
            default:
                break;
        }
    }

    private void setNeedRefresh(boolean refresh) {
        if (tagData != null) {
            tagData.refreshing = refresh;
        }
    }

    /**
     * Same gating and type handling as refreshContentData, but it calls the stored-content
     * endpoints.
     */
    private void refreshStorageContent(String type) {
        if (tagData == null || !visible) {
            return;
        }

        Map<String, String> param = new HashMap<String, String>();

        param.put("tagId", "" + tagData.tagId);

        if (type.equals("up")) {
            RequestManager.getInstance().perform(
                    ApiActions.UploaderAction.RefreshStorageContentListPullUp.toString(), param,
                    null);
        } else if (type.equals("down")) {
            RequestManager.getInstance().perform(
                    ApiActions.UploaderAction.RefreshStorageContentListPullDown.toString(), param,
                    null);
        }
    }

    /**
     * Returns false while no tag or no tag id is held, so every tag-filtered event is ignored
     * before setTagData supplies one.
     */
    private boolean isCurrentTag(String tagId) {
        return tagData != null && tagData.tagId != null && tagData.tagId.equals(tagId);
    }

    private void enableConnectTips() {
        if (viewHandler != null) {
            viewHandler.setTipsEnabled(true);
        }
    }

    private void ensureViewHandler() {
        if (viewHandler == null) {
            viewHandler = new TagContentViewHandler(findView(R.id.tag_presenter_container));
            viewHandler.setListener(this);
        }
    }

    private int getStatusType() {
        if (tagData != null) {
            // Returns 1 at load status 0 with nothing appended, 2 at another status with nothing
            // appended on a working network, 3 with nothing appended on a broken network, and 0
            // otherwise. These values feed showFooterState.
            if (tagData.loadStatus == 0 && tagData.appendedCount <= 0) {
                return 1;
            } else if (tagData.loadStatus != 0 && tagData.appendedCount <= 0
                    && !"broken".equals(NetworkUtil.getNetworkState(getContext()))) {
                return 2;
            } else if (tagData.appendedCount <= 0
                    && "broken".equals(NetworkUtil.getNetworkState(getContext()))) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Both managers are reached through getInstance and told to stopAll, so every playing video
     * and audio stops, not only this tag's.
     */
    private void stopMedia() {
        MediaPlayManager.getInstance().stopAll();

        AudioPlayManager.getInstance().stopAll();
    }

    /**
     * Created by ensureViewHandler during construction, with this presenter set as its listener.
     */
    private TagContentViewHandler viewHandler;

}
