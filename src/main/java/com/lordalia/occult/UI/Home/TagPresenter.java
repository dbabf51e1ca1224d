/*
 * Drives one tag's content list on the home screen. It owns a TagViewHandler that draws the list
 * and turns swipe and scroll gestures into refresh actions. It asks DataCenter for pull-up or
 * pull-down loads keyed by the tag id. Completion events arrive on the EventBus carrying a tag id
 * as their string value, so each presenter reacts only to those for its own tag. The visibility
 * flag set by onVisible and onInvisible gates every request, and setTagData must supply data
 * before lazyLoad or the event handling does anything.
 */
package com.lordalia.occult.UI.Home;

import android.content.Context;
import android.view.View;

import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.Home.SubData.TagData;
import com.lordalia.occult.EventCenter.Event;
import com.lordalia.occult.EventCenter.EventBus;
import com.lordalia.occult.EventCenter.EventFilter;
import com.lordalia.occult.EventCenter.EventHandler;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Presenter.HTPresenter;
import com.lordalia.occult.UI.BaseClasses.Presenter.UIActionListener;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayerManager;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayerManager;
import com.lordalia.occult.Utils.Log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class TagPresenter extends HTPresenter implements UIActionListener,
        EventHandler {

    /**
     * Action code the view handler sends with "up" or "down" as its object; onUIAction passes that
     * string on to refreshContentData.
     */
    public static final int ACTION_REFRESH_CONTENT_DATA = 1;

    private View mView;
    private TagViewHandler mViewHandler;
    private TagData mTagData;
    private boolean isVisible = false;

    public TagPresenter(Context context) {
        super(context);
    }

    /**
     * Only this constructor stores the view and calls init, so the view handler and the event
     * subscriptions exist only for presenters built this way.
     */
    public TagPresenter(View view) {
        this(view.getContext());
        mView = view;
        init();
    }

    /**
     * mView must already be set here, because initViewHandler looks up its container through
     * findViewById. The subscriptions made here last until onDestroy unregisters them.
     */
    private void init() {
        initViewHandler();

        EventBus.getInstance().registerEvent(this, new EventFilter()
                .addFilter("EventBus.home.TagContentListPullUpLoadCompleted")
                .addFilter("EventBus.home.TagContentListPullDownLoadCompleted")
                .addFilter("EventBus.home.TagContentListScrollTop")
                .addFilter("EventBus.home.TagContentListScrollTopAndRefresh"));
    }

    @Override
    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Only pauses any video when the screen stops; video and audio are fully released in
        // onDestroy.
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlay();
        EventBus.getInstance().unRegisterEvent(this);
    }

    public void onVisible() {
        isVisible = true;
    }

    public void onInvisible() {
        isVisible = false;
    }

    /**
     * Binds data that is already loaded at once, and otherwise requests a pull-up load. That
     * request goes out only if onVisible ran before this call, and nothing happens while no tag
     * data is set.
     */
    public void lazyLoad() {

        if (mTagData != null) {
            LogUtils.d("TagPresenter lazyLoad tagId: " + mTagData.tagId);

            if (mTagData.isInitData) {
                setRecyclerViewData();
            } else {
                refreshContentData("up");
            }
        }
    }

    public void setRecyclerViewData() {
        if (mViewHandler != null) {
            mViewHandler.setRecyclerViewData();
        }
    }

    private void initViewHandler() {
        View container = findViewById(R.id.tag_presenter_container);
        mViewHandler = new TagViewHandler(container);
        mViewHandler.setActionListener(this);
    }

    /**
     * Only ACTION_REFRESH_CONTENT_DATA is handled, and any other code is ignored; its object must
     * be the String "up" or "down".
     */
    @Override
    public void onUIAction(int action, Object object) {

        switch (action) {
            case ACTION_REFRESH_CONTENT_DATA:
                refreshContentData((String) object);
                break;

            default:
                break;
        }
    }

    @Override
    public void onEvent(Event event) {

        switch (event.event) {
            case "EventBus.home.TagContentListPullUpLoadCompleted":
                // Completion events for other tags are dropped by isCurrentTagId, so several tag
                // presenters can share the same event names.
                String tagId1 = event.data.getStringValue();
                if (isCurrentTagId(tagId1)) {
                    if (mViewHandler != null) {
                        mViewHandler.setRecyclerViewData();
                        mViewHandler.showPullUpTips();
                    }
                }
                break;

            case "EventBus.home.TagContentListPullDownLoadCompleted":
                String tagId2 = event.data.getStringValue();
                if (isCurrentTagId(tagId2)) {
                    if (mViewHandler != null) {
                        // Stops the swipe spinner before rebinding, then shows the pull-down tip
                        // and releases any video or audio player once the list has been rebound.
                        mViewHandler.setSwipeLayoutRefreshing(false);
                        mViewHandler.setRecyclerViewData();
                        mViewHandler.showPullDownTips();
                        releaseMediaPlay();
                    }
                }
                break;

            case "EventBus.home.TagContentListScrollTop":
                String tagId3 = event.data.getStringValue();
                if (isCurrentTagId(tagId3)) {
                    mViewHandler.setRecyclerViewSmoothScrollToPosition(0);
                }
                break;

            // This event matches by content id rather than tag id: every visible presenter whose
            // map holds that content scrolls up and refreshes. A hidden one sends no request, so
            // it would never stop the spinner.
            case "EventBus.home.TagContentListScrollTopAndRefresh":
                String contentId = event.data.getStringValue();
                if (isVisible && mTagData.contentDataMap != null
                        && mTagData.contentDataMap.containsKey(contentId)) {

                    mViewHandler.setRecyclerViewSmoothScrollToPosition(0);
                    mViewHandler.setSwipeLayoutRefreshing(true);
                    refreshContentData("down");
                }
                break;

            default:
                break;
        }
    }

    public void setTagData(TagData data) {
        mTagData = data;
        if (mViewHandler != null) {
            mViewHandler.setTagData(data);
        }
    }

    /**
     * Builds a single tagId parameter and issues the named DataCenter request with no callback.
     * Nothing is sent while hidden or without tag data, and an operate other than "up" or "down"
     * sends nothing. Because the id is joined to an empty string, a null tagId goes out as the
     * text "null".
     */
    private void refreshContentData(String operate) {
        LogUtils.d("TagFragment refreshContentData isVisible: " + isVisible);
        if (mTagData != null && isVisible) {
            Map<String, String> params = new HashMap<>();
            params.put("tagId",
                    "" + mTagData.tagId);
            if (operate.equals("up")) {
                DataCenter.get().perform(
                        "RefreshContentListWithTagPullUp",
                        params, null);
            } else if (operate.equals("down")) {
                DataCenter.get().perform(
                        "RefreshContentListWithTagPullDown",
                        params, null);
            }
        }
    }

    public void setTipsLayerState(int state) {
        if (mViewHandler != null) {
            mViewHandler.setTipsLayerState(state);
        }
    }

    /**
     * Returns false when no data is set, the stored id is null, or the argument is null, so a
     * missing id never counts as a match.
     */
    private boolean isCurrentTagId(String tagId) {
        return mTagData != null && mTagData.tagId != null
                && mTagData.tagId.equals(tagId);
    }

    private void releaseMediaPlay() {
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        AudioPlayerManager.instance().releaseAudioPlayer();
    }
}
