/*
 * Routes app-wide events to the home tag pager. The constructor registers for login, home and mine
 * events, builds a HomeTagPager from the drawer layout, and requests the tag list with operate set
 * to storage and no callback. When TagListLoadCompleted arrives, the pager gets its tags, launch
 * time is reported once and the follow user list is fetched. Other events refresh the user state,
 * toggle the connection tips, reset to home or select a tag, and onDestroy unregisters from the
 * event bus.
 */
package com.lordalia.occult.UI.Home;

import android.content.Context;
import android.view.View;

import com.bg.library.event.EventBus;
import com.bg.library.event.EventFilter;
import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.content.model.HomeTagStore;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.interaction.InteractionApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePresenter extends DefaultHost implements EventListener, UiActionListener {

    /**
     * Set by bindDrawerView in the constructor; every helper below checks it for null before
     * forwarding.
     */
    private HomeTagPager homeView;

    public HomePresenter(Context context) {
        super(context);
        EventBus.getInstance().register(this, new EventFilter().add("EventBus.login.OnUserLogin")
                .add("EventBus.login.OnUserLogout").add("EventBus.login.UpdateUserInfo")
                .add("EventBus.home.TagListLoadCompleted")
                .add("EventBus.home.NotConnectNetwork")
                .add("EventBus.mine.GoHomeRecommendTag")
                .add("EventBus.home.SwitchHomeTagView")
        );

        DebugLog.debug("HomePresenter Event Completed .. ");
        bindDrawerView();

        Map<String, String> params = new HashMap<>();
        params.put("operate", "storage");
        RequestManager.getInstance().perform(ApiActions.UploaderAction.RefreshTagList.toString(), params, null);
    }

    private void setCurrentTag(String tag) {
        if (homeView != null) {
            homeView.selectTag(tag);
        }
    }

    private void setTagList(List<Channel> tagList) {
        if (homeView != null) {
            homeView.setTags(tagList);
        }
    }

    private void setNetworkAvailable(boolean state) {
        if (homeView != null) {
            homeView.showConnectTips(state);
        }
    }

    private void bindDrawerView() {
        // Requires the host layout to contain drawer_layout, which HomeActivity sets as its
        // content before adding this presenter.
        View drawerView = findView(R.id.drawer_layout);
        homeView = new HomeTagPager(drawerView);
        homeView.setListener(this);
    }

    private void refreshUser() {
        if (homeView != null) {
            homeView.refreshUserState();
        }
    }

    private void onRecommendTagRequested() {
        if (homeView != null) {
            homeView.resetToHome();
        }
    }

    @Override
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.name) {

            // All three login events lead to the same refresh of the user state.
            case "EventBus.login.OnUserLogin":
                refreshUser();
                break;
            case "EventBus.login.OnUserLogout":
                refreshUser();
                break;
            case "EventBus.login.UpdateUserInfo":
                refreshUser();
                break;
            case "EventBus.home.TagListLoadCompleted":
                // The event data must hold a HomeTagStore, since it is cast without a check.
                HomeTagStore homeTagStore = (HomeTagStore) eventMessage.data.getObject();
                setTagList(homeTagStore.tagList);
                // App.startTime is set in HomeActivity.onCreate and zeroed here, so only the first
                // tag-list load is reported. For example, a start at 10000 ms and a load at 12500
                // ms report "2500".
                if (App.startTime != 0) {
                    long duration = System.currentTimeMillis() - App.startTime;
                    ReportEvent event = new ReportEvent(null, ReportEvent.EventType.launch_time_consuming, String.valueOf(duration));
                    Analytics.report(event);
                    App.startTime = 0;
                }
                // Fetches the follow user list with no callback, so the result is not handled
                // here.
                InteractionApi.fetchFollowUserList(null);
                break;
            case "EventBus.home.NotConnectNetwork":
                // True means the network is broken, matching what HomeActivity's receiver posts.
                setNetworkAvailable(eventMessage.data.getBoolean());
                break;
            case "EventBus.mine.GoHomeRecommendTag":
                onRecommendTagRequested();
                break;
            case "EventBus.home.SwitchHomeTagView":
                setCurrentTag(eventMessage.data.getString());
                break;
        }
    }

    @Override
    public void onUIAction(int msgId, Object extra) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the base cleanup, ending event delivery to this presenter.
        EventBus.getInstance().unregister(this);
    }
}
