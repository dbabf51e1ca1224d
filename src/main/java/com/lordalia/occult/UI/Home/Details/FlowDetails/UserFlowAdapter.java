/*
 * Binds a Content item to a UserLayer row showing the content's user, with a follow button and a
 * portrait. Binding sets the button from PageCache's followed flag for the content id and installs
 * two click listeners. The follow button toggles the server-side follow after a login check, and
 * the portrait opens UploaderActivity with the user's uid, portrait and nickname. Follow and
 * unfollow both set the loading state first. On success they update the user's follow count in
 * PageCache, the content's follow flag and the button; on failure they restore the previous state
 * and show a toast. Button state always goes through the userLayer field, which holds the layer
 * most recently made by createHolder.
 */
package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bg.library.UI.popup.ToastHelper;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.UserLayer;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model.User;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;

import me.drakeet.multitype.ItemViewBinder;

public class UserFlowAdapter extends ItemViewBinder<Content, RecyclerView.ViewHolder> {

    /**
     * Both fields are overwritten on every createHolder call; context is used for the login check,
     * the activity intent and navigation.
     */
    private Context context;
    private UserLayer userLayer;

    class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView followButton;
        private SimpleDraweeView portraitView;

        public UserViewHolder(View itemView) {
            super(itemView);
            followButton = (TextView) ViewFinder.findView(itemView, R.id.follow);
            portraitView = (SimpleDraweeView) ViewFinder.findView(itemView, R.id.portrait);
        }
    }

    protected @NonNull
    UserViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        context = parent.getContext();
        userLayer = new UserLayer(parent.getContext());
        userLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UserViewHolder(userLayer);
    }

    protected void bindUser(@NonNull UserViewHolder holder, @NonNull final Content data) {
        UserLayer layer = (UserLayer) holder.itemView;
        layer.setDisplayCreateTime(true);
        layer.setData(data);

        // PageCache is read here by content id, while the follow callbacks write the follow count
        // by user uid.
        setFollowState(PageCache.getInstance().getPage(data.id).followed ? 18 : 16);

        // Tag used for click reporting, for example route "home/tag3" and content 42 give
        // "home/tag3/content42/detail".
        final String detailUrl = Analytics.getCurrentRoute() + "/content" + data.id + "/detail";
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When requireLogin returns false, no request is sent and no click is reported.
                if (InteractionApi.requireLogin(context)) {
                    // The followed flag is read at click time, not bind time, so it reflects
                    // changes made after binding; an unfollow reports follow_0 and a follow
                    // reports follow_1.
                    if (PageCache.getInstance().getPage(data.id).followed) {
                        //是关注的状态，取消关注
                        unfollowUser(data);
                        Analytics.reportClick(detailUrl, "follow_0");
                    } else {
                        followUser(data);
                        Analytics.reportClick(detailUrl, "follow_1");
                    }
                }
            }
        });
        holder.portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.reportClick(detailUrl, "up_portrait");
                // data.user must not be null here; its uid, portrait and nickname go to the
                // uploader page as extras.
                User user = data.user;
                Intent intent = new Intent(context, UploaderActivity.class);
                intent.putExtra("uid", user.uid);
                intent.putExtra("portrait", user.portrait);
                intent.putExtra("nickname", user.nickname);
                Navigator.startActivity(context, intent);
            }
        });
    }

    /**
     * 关注按钮状态：16 未关注，17 加载中，18 已关注
     */
    public void setFollowState(int followState) {
        if (userLayer != null) {
            userLayer.setFollowState(followState);
        }
    }

    private void followUser(final Content content) {

        // 17 is set before the request, so the button shows loading until the callback sets 18 on
        // success or 16 on failure.
        setFollowState(17);
        InteractionApi.follow(content.user, new Callback() {
            @Override
            public void onCallback(String operation, OperationData data) {
                if (data.isDataWithoutError()) {
                    // getItem by user uid must return an entry, since its followCount is written
                    // without a null check.
                    PageCache.getInstance().getItem(content.user.uid).followCount = data.getString("count");
                    content.setFollow(true);
                    setFollowState(18);
                    InteractionApi.syncFollowStatus(content);
                } else {
                    setFollowState(16);
                    ToastHelper.show(App.getAppContext(), "添加关注失败");
                }
            }
        });
    }

    private void unfollowUser(final Content content) {
        setFollowState(17);
        InteractionApi.unfollow(content.user, new Callback() {
            @Override
            public void onCallback(String operation, OperationData data) {
                if (data.isDataWithoutError()) {
                    PageCache.getInstance().getItem(content.user.uid).followCount = data.getString("count");
                    content.setFollow(false);
                    setFollowState(16);
                    InteractionApi.syncFollowStatus(content);
                } else {
                    // On failure the button goes back to 18, the followed state it had before the
                    // request.
                    setFollowState(18);
                    ToastHelper.show(App.getAppContext(), "取消关注失败");
                }
            }
        });
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Content data) {
        bindUser((UserViewHolder) holder, data);
    }

    @Override
    protected @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }
}
