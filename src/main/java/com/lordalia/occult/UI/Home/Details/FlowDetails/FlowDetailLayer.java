/*
 * Hosts a flow detail page. It owns a FlowDetailContentLayer built on the R.id.layout view, passes
 * it the ContentComments given to setData, and keeps a route string for back-click reporting. It
 * listens on the EventBus from construction until onDestroy, refreshing comments on a
 * DetailsCommentRenew event and doing nothing on login or logout. Follow state reaches the content
 * layer from two sources: PageCache on each onResume, and a server follow check when the content
 * layer reports UI action 1. setData must run before refreshFollowState, which dereferences
 * detailData without a check.
 */
package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.content.Context;
import android.view.View;

import com.bg.library.event.EventBus;
import com.bg.library.event.EventFilter;
import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.interaction.InteractionApi;

public class FlowDetailLayer extends DefaultHost implements EventListener, UiActionListener {

    private FlowDetailContentLayer detailContent;
    private ContentComments detailData;
    private String detailUrl;

    public FlowDetailLayer(Context context) {
        super(context);
        //添加Event关注
        EventBus.getInstance().register(this, new EventFilter().add("EventBus.login.OnUserLogin").add("EventBus.login.OnUserLogout").add("EventBus.home.DetailsCommentRenew"));

        initContent();
    }

    private void updateFollowState(int followState) {
        if (detailContent != null) {
            detailContent.setFollowState(followState);
        }
    }

    /**
     * 初始化Content部分
     */
    private void initContent() {
        View layoutView = findView(R.id.layout);
        detailContent = new FlowDetailContentLayer(layoutView);
        detailContent.setListener(this);
    }

    /**
     * 刷新关注状态
     */
    private void refreshFollowState() {
        //显示关注按钮loading状态
        updateFollowState(17);
        //检查状态
        InteractionApi.checkFollow(detailData.content.user, new Callback() {
            @Override
            public void onCallback(String operation, OperationData data) {
                // Only a successful check replaces the loading state 17 with 18 (followed) or 16
                // (not followed); on an error the button is left in loading.
                if (data.isDataWithoutError()) {
                    //查询成功
                    boolean isFollow = data.getBoolean("result");
                    //更新数据关注状态
                    detailData.content.setFollow(isFollow);
                    updateFollowState(isFollow ? 18 : 16);
                }
            }
        });
    }

    @Override
    public void onEvent(EventMessage message) {
        switch (message.name) {
            case "EventBus.login.OnUserLogin":
            case "EventBus.login.OnUserLogout":
                //登入或是退出
                break;
            case "EventBus.home.DetailsCommentRenew":
                //刷新评论
                if (detailContent != null) {
                    detailContent.refreshComments();
                }
                break;
        }
    }

    public void setData(ContentComments data) {
        this.detailData = data;
        this.detailContent.setData(data);
        // For example, route "home" and contentId 42 give "home/content42/detail", with no slash
        // between "content" and the id.
        detailUrl = Analytics.getCurrentRoute() + "/content" + detailData.contentId + "/detail";
    }

    public void setScrollToComment(boolean scrollToComment) {
        if (detailContent != null) {
            detailContent.setScrollToComment(scrollToComment);
        }
    }

    public void setLayerEnabled(boolean isLayerEnabled) {
        if (detailContent != null) {
            detailContent.setLayerEnabled(isLayerEnabled);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The follow flag is reread from PageCache on each resume rather than kept here; before
        // setData there is no contentId to look it up by.
        if (detailData != null) {
            //从pagecache取关注状态
            updateFollowState(PageCache.getInstance().getPage(detailData.contentId).followed ? 18 : 16);
        }
    }

    @Override
    public void onDestroy() {
        if (detailContent != null) {
            detailContent.release();
        }

        // Unregistering before super.onDestroy stops further events from reaching a destroyed
        // layer.
        EventBus.getInstance().unregister(this);//移除Event关注
        super.onDestroy();
    }

    public double getImageAccessProgress() {
        if (detailContent != null) {
            return detailContent.getImageAccessProgress();
        }
        return 0;
    }

    public void trackBack() {
        Analytics.reportClick(detailUrl, "back");
    }

    @Override
    public void onUIAction(int actionType, Object data) {
        switch (actionType) {
            case 1:
                //刷新关注状态
                refreshFollowState();
                break;
        }
    }
}
