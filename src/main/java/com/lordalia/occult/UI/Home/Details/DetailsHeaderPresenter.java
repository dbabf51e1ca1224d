/*
 * Presenter for the details header: it builds a DetailsHeader from R.id.layout, sets itself as
 * that header's UI action listener, and turns action codes into follow checks, follow and unfollow
 * requests, or opening the uploader's page. Each follow request first shows the loading state,
 * then shows the result from the server reply and updates the page cache. setContentData must be
 * called before any action, because every action reads contentData. Through the event bus it
 * reloads the header's comments when a DetailsCommentRenew event arrives, and it registers again
 * on each start because onStop unregisters it.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bg.library.event.EventBus;
import com.bg.library.event.EventFilter;
import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.bg.library.UI.popup.ToastHelper;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.User;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;

public class DetailsHeaderPresenter extends DefaultHost implements EventListener, UiActionListener {
    /**
     * Created in initViews from the constructor, so it is set for the presenter's whole life.
     */
    private DetailsHeader header;
    private ContentComments contentData;
    /**
     * Analytics route built in setContentData; it stays null until then, so earlier clicks are
     * reported with a null route.
     */
    private String detailUrl;

    public DetailsHeaderPresenter(Context context) {
        super(context);

        // Registered on construction and again in onStart, unregistered in onStop; login and logout
        // events are received but currently ignored.
        EventBus.getInstance().register(this, new EventFilter()
                .add("EventBus.login.OnUserLogin")
                .add("EventBus.login.OnUserLogout")
                .add("EventBus.home.DetailsCommentRenew"));

        initViews();
    }


    // 关注状态：16 未关注，17 加载中，18 已关注
    private void showFollowState(int state) {
        if (header != null) {
            header.setFollowState(state);
        }
    }

    /**
     * setListener must come before header.setData, because setData passes the current listener on
     * to the comment layer.
     */
    private void initViews() {
        View layout = findView(R.id.layout);
        header = new DetailsHeader(layout);
        header.setListener(this);
    }

    /**
     * Only a successful reply replaces the loading state; the reply's "result" value is stored on
     * the content and shown as followed or not followed.
     */
    private void refreshFollowState() {
        showFollowState(17);

        InteractionApi.checkFollow(contentData.content.user, new Callback() {
            @Override
            public void onCallback(String requestId, OperationData operationData) {
                if (operationData.isDataWithoutError()) {
                    boolean isFollow = operationData.getBoolean("result");
                    contentData.content.setFollow(isFollow);

                    showFollowState(isFollow ? 18 : 16);
                }
            }
        });
    }

    /**
     * On success it stores the new follower count for the uploader's uid in PageCache, marks the
     * content as followed and syncs that status; on failure it restores the not-followed state and
     * shows a toast.
     */
    private void follow() {
        showFollowState(17);
        InteractionApi.follow(contentData.content.user, new Callback() {
            @Override
            public void onCallback(String requestId, OperationData operationData) {
                if (operationData.isDataWithoutError()) {
                    PageCache.getInstance().getItem(contentData.content.user.uid).followCount = operationData.getString("count");
                    contentData.content.setFollow(true);
                    showFollowState(18);
                    InteractionApi.syncFollowStatus(contentData.content);

                } else {
                    showFollowState(16);
                    ToastHelper.show(App.getAppContext(), "添加关注失败");
                }
            }
        });
    }

    /**
     * Mirrors follow: success clears the flag and syncs it, and failure restores the followed
     * state (18).
     */
    private void unfollow() {
        showFollowState(17);
        InteractionApi.unfollow(contentData.content.user, new Callback() {
            @Override
            public void onCallback(String requestId, OperationData operationData) {
                if (operationData.isDataWithoutError()) {
                    PageCache.getInstance().getItem(contentData.content.user.uid).followCount = operationData.getString("count");
                    contentData.content.setFollow(false);
                    showFollowState(16);
                    InteractionApi.syncFollowStatus(contentData.content);

                } else {
                    showFollowState(18);
                    ToastHelper.show(App.getAppContext(), "取消关注失败");
                }
            }
        });
    }


    @Override
    public void onEvent(EventMessage msg) {
        switch (msg.name) {
            case "EventBus.login.OnUserLogin":
                break;
            case "EventBus.login.OnUserLogout":
                break;
            case "EventBus.home.DetailsCommentRenew":
                if (header != null) {
                    header.refresh();
                }
                break;
        }
    }

    /**
     * Fills the header before building detailUrl; contentId and the current analytics route make
     * up the click-report route.
     */
    public void setContentData(ContentComments data) {
        contentData = data;
        header.setData(data);

        // For example, route "home/tag3" and content id 7 give "home/tag3/content7/detail".
        detailUrl = Analytics.getCurrentRoute()+"/content"+contentData.contentId+"/detail";
    }

    public void setScrollToComment(boolean scrollToComment) {
        header.setScrollToComment(scrollToComment);
    }

    public void setAutoPlayMedia(boolean autoPlay) {
        if (header != null) {
            header.setAutoPlayMedia(autoPlay);
        }
    }

    /**
     * Replaces the shown follow state with the followed flag cached for this content's page, so a
     * loading state still on screen is cleared when the page pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (contentData != null) {
            showFollowState(PageCache.getInstance().getPage(contentData.contentId).followed ? 18 : 16);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered again on each start, since onStop unregisters.
        EventBus.getInstance().register(this, new EventFilter()
                .add("EventBus.login.OnUserLogin")
                .add("EventBus.login.OnUserLogout")
                .add("EventBus.home.DetailsCommentRenew"));
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getInstance().unregister(this);
    }

    /**
     * Returns 0 when there is no header; otherwise the value comes from the header's media player.
     */
    public double getProgress() {
        if (header != null) {
            return header.getProgress();
        }
        return 0;
    }

    /**
     * Only reports the click to analytics; it does not leave the page.
     */
    public void goBack(){
        Analytics.reportClick(detailUrl,"back");
    }

    /**
     * Action codes: 1 checks the follow state, 2 follows, 3 unfollows, 4 opens the uploader's
     * page; any other code is ignored. The click is reported as soon as the request starts,
     * whatever the outcome.
     */
    @Override
    public void onUIAction(int action, Object data) {
        switch (action) {
            case 1:
                refreshFollowState();
                break;

            case 2:
                follow();
                Analytics.reportClick(detailUrl,"follow_1");
                break;
            case 3:
                unfollow();
                Analytics.reportClick(detailUrl,"follow_0");
                break;
            case 4:
                Analytics.reportClick(detailUrl,"up_portrait");
                User user = contentData.content.user;
                // The uploader page gets the user's uid, portrait and nickname as intent extras.
                Intent intent = new Intent(getContext(), UploaderActivity.class);
                intent.putExtra("uid", user.uid);
                intent.putExtra("portrait", user.portrait);
                intent.putExtra("nickname", user.nickname);
                Navigator.startActivity(getContext(), intent);
                break;
        }
    }
}
