/*
 * Shows a panel of suggested users to follow, with a title, a refresh button and a completion
 * button. Data arrives through setFollowUserFootViewData, either from a caller or from
 * loadFollowUsers, which picks the follow channel from the fetched store. That call sets the title
 * and rebuilds one row per user with portrait, nickname, certification icons, tags and a follow
 * button. Tapping a follow button sends a follow or cancel request and updates that button. The
 * completion button is enabled when any row shows the followed state or the sticky completed flag
 * is set, and tapping it reports an action to the layer's listener.
 */
package com.lordalia.occult.UI.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.icon.ArcSpinnerDrawable;
import com.bg.library.app.SystemInfo;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.UI.Mine.uploader.UploaderHeader;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.content.model.HomeTagStore;
import com.lordalia.occult.content.model.SortType;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.feed.model.UpUser;
import com.lordalia.occult.feed.model.UploaderTag;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.util.ClickGuard;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页关注推荐布局
 */
public class FollowUserListView extends BaseLayer implements View.OnClickListener {
    private View rootView;
    //关注标题
    private TextView titleView;
    //更新
    private TextView updateButton;
    //完成
    private TextView completedButton;
    //item列表
    private LinearLayout listContainer;
    //item数据
    private UploaderTag footData;
    //标题文案
    private final String emptyFollowText = "你还没有关注任何用户";
    private final String emptyPostText = "你关注的用户还没发布帖子";

    /**
     * Sticky flag: setLastCompleteStatus can only turn it on, and once true it keeps the
     * completion button enabled even when no row is followed.
     */
    public boolean completed = false;

    public FollowUserListView(@NonNull Context context) {
        this(context, null);
    }

    public FollowUserListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Runs after nameTv is laid out. It drops the tag when the ellipsis cuts off more than half its
     * characters. For example, "abcd" (length 4) is removed once 3 of them are cut off.
     */
    private void bindTagRemover(final TextView nameTv, final int nameStrLen, final LinearLayout tagContainer) {
        // getLayout() stays null until the text has been laid out, so that case is skipped.
        // Because of integer division, a name of length 5 is removed once 3 characters are
        // ellipsized.
        NetworkUtil.addLayoutCallback(nameTv, new NetworkUtil.OnLayoutCallback() {
            @Override
            public void onLayout(int w) {
                if (nameTv.getLayout() != null && nameTv.getLayout().getEllipsisCount(0) > nameStrLen / 2) {
                    tagContainer.removeView(nameTv);
                }
            }
        });
    }

    /**
     * Shows the loading state while the request runs. On failure it restores the state
     * matching upUser.follow. On success it shows the opposite state and broadcasts the change.
     * upUser.follow itself is not updated here.
     */
    private void onFollowClicked(final UpUser upUser, final TextView followButton) {
        setFollowButtonState(followButton, UploaderHeader.FOLLOW_STATE_LOADING);
        sendFollowRequest(upUser, new Callback() {
            @Override
            public void onCallback(String taskName, OperationData data) {
                // The failure branch runs only when the request is not successful and its result
                // flag is also false; any other outcome is handled as success.
                if (!data.isSuccess() && !data.getBoolean("result")) {
                    setFollowButtonState(followButton, !upUser.follow ? UploaderHeader.FOLLOW_STATE_ADD : UploaderHeader.FOLLOW_STATE_CANCEL);
                } else {
                    // The request asked for the opposite of upUser.follow, so the button shows
                    // that opposite state and notifyFollowChanged gets the uid with the new value:
                    // true after a follow, false after a cancel.
                    if (!upUser.follow) {
                        setFollowButtonState(followButton, UploaderHeader.FOLLOW_STATE_CANCEL);
                        InteractionApi.notifyFollowChanged(upUser.user.uid, true);
                    } else {
                        setFollowButtonState(followButton, UploaderHeader.FOLLOW_STATE_ADD);
                        InteractionApi.notifyFollowChanged(upUser.user.uid, false);
                    }
                    //更新完成按钮状态
                    updateCompleteButton();
                }
            }
        });
    }

    /**
     * The action comes from the current upUser.follow: a followed user gets "cancel", any other
     * gets "add". The token is read from the stored UserData, so if loadByType returns null,
     * reading the token throws here.
     */
    private void sendFollowRequest(UpUser upUser, Callback callback) {
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        Map<String, String> params = new HashMap<>();
        if (upUser.follow) {
            params.put("action", "cancel");
        } else {
            params.put("action", "add");
        }
        params.put("token", userData.token);
        params.put("followUid", upUser.user.uid);
        RequestManager.getInstance().perform(ApiActions.ContentAction.Follow.toString(), params, callback);
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layer_recommend_follow, null);
        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        titleView = (TextView) ViewFinder.find(rootView, R.id.follow_list_title);
        updateButton = (TextView) ViewFinder.find(rootView, R.id.update_follow_list);
        completedButton = (TextView) ViewFinder.find(rootView, R.id.completed);
        listContainer = (LinearLayout) ViewFinder.find(rootView, R.id.follow_list_container);

        rootView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        completedButton.setOnClickListener(this);
        // Stays disabled until updateCompleteButton finds a followed row or the completed flag is
        // set.
        completedButton.setEnabled(false);
    }

    /**
     * 更新标题文案
     */
    private void updateEmptyText() {
        // Requires footData to be non-null, which holds because setFollowUserFootViewData assigns
        // a non-null tag first. A user who already follows someone sees the no-posts text, and
        // anyone else sees the no-follows text.
        if (footData.hasFollowUser) {
            titleView.setText(emptyPostText);
        } else {
            titleView.setText(emptyFollowText);
        }
    }

    /**
     * 绘制Item列表
     */
    private void renderFollowList() {
        if (footData == null) {
            return;
        }
        //清空列表
        listContainer.removeAllViews();
        // Rows are rebuilt from scratch on each render, so old rows and their listeners are gone
        // before the new ones are added.
        for (int i = 0; i < footData.upUserList.size(); i++) {
            // Inflated with the container as parent but not attached, so the row gets the
            // container's layout params, then added explicitly on the next line.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.layer_recommend_cut, listContainer, false);
            listContainer.addView(item);
            // Final so the click listeners created below capture this row's user.
            final UpUser upUser = footData.upUserList.get(i);

            //头像
            SimpleDraweeView portraitIcon = (SimpleDraweeView) item.findViewById(R.id.portrait);
            // Opens the uploader page for this row's user, passing uid, nickname and portrait as
            // extras.
            portraitIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), UploaderActivity.class);
                    intent.putExtra("uid", upUser.user.uid);
                    intent.putExtra("nickname", upUser.user.nickname);
                    intent.putExtra("portrait", upUser.user.portrait);
                    Navigator.start(getContext(), intent);
                }
            });
            ImageLoader.loadImageOnLayout(portraitIcon, upUser.user.portrait, false);

            //名称
            TextView nicknameView = (TextView) item.findViewById(R.id.user_nickname);
            nicknameView.setText(upUser.user.nickname);

            //V类认证
            LinearLayout certIcons = (LinearLayout) item.findViewById(R.id.certs_container);
            InteractionApi.showThumbnails(certIcons, upUser.user.certs);

            //关注状态
            final TextView followButton = (TextView) item.findViewById(R.id.follow);
            // The initial state mirrors upUser.follow: followed users get the cancel style, others
            // the add button.
            setFollowButtonState(followButton, upUser.follow ? UploaderHeader.FOLLOW_STATE_CANCEL : UploaderHeader.FOLLOW_STATE_ADD);

            //关注回调
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFollowClicked(upUser, followButton);
                }
            });

            //用户标签列表展示
            final LinearLayout tagContainer = (LinearLayout) item.findViewById(R.id.tag_container);
            // Each tag becomes a one-line chip ellipsized at the end. After layout, bindTagRemover
            // drops any chip whose name is mostly cut off.
            tagContainer.removeAllViews();
            for (int j = 0; j < upUser.contentTag.tags.size(); j++) {
                TextView nameTv = new TextView(getContext());
                String nameStr = upUser.contentTag.tags.get(j).name;
                nameTv.setText(nameStr);

                nameTv.setBackgroundResource(R.drawable.bg_content_tag);
                // 2 dp vertical and 10 dp horizontal padding. The horizontal value is also reused
                // as the gap after each chip.
                int vPadding = SystemInfo.screenInfo.dpToPx(2.0F);
                int hPadding = SystemInfo.screenInfo.dpToPx(10.0F);
                nameTv.setPadding(hPadding, vPadding, hPadding, vPadding);
                nameTv.setTextSize(12);
                nameTv.setTextColor(Color.parseColor("#262627"));
                nameTv.setEllipsize(TextUtils.TruncateAt.END);
                nameTv.setSingleLine(true);
                nameTv.setMaxLines(1);


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMarginEnd(hPadding);
                tagContainer.addView(nameTv, params);

                //绑定回调，移除标签
                bindTagRemover(nameTv, nameStr.length(), tagContainer);
            }
        }
        // Recomputed after all rows exist, since the enabled state is read from the rows' follow
        // buttons.
        updateCompleteButton();
    }

    /**
     * 更新完成按钮使能状态
     */
    private boolean updateCompleteButton() {
        // Returns whether the button ended up enabled. A row counts as followed when its follow
        // button has no background, which is how setFollowButtonState marks the cancel state. The
        // add and loading states both set a background, so a request still in flight does not
        // count. For example, rows in add, cancel and loading states give true, while add and
        // loading alone give false unless completed is set.
        boolean isAnyFollowedUser = false;
        for (int i = 0; i < listContainer.getChildCount(); i++) {
            View item = listContainer.getChildAt(i);
            TextView subBtn = (TextView) item.findViewById(R.id.follow);
            isAnyFollowedUser = subBtn.getBackground() == null || isAnyFollowedUser;
        }
        if (completed || isAnyFollowedUser) {
            completedButton.setEnabled(true);
        } else {
            completedButton.setEnabled(false);
        }
        return completed || isAnyFollowedUser;
    }

    /**
     * 拉取关注用户列表数据
     */
    public void loadFollowUsers() {
        // Only a successful result is used, and within it only the first channel whose type is
        // FOLLOW. If none matches or the request fails, the current rows stay as they are.
        InteractionApi.fetchFollowUserList(new Callback() {
            @Override
            public void onCallback(String taskName, OperationData data) {
                if (data.isSuccess()) {
                    // A successful result here is cast to HomeTagStore, so any other OperationData
                    // type would make the cast throw.
                    HomeTagStore homeTagStore = (HomeTagStore) data;
                    for (Channel channel : homeTagStore.tagList) {
                        if (SortType.FOLLOW.equals(channel.type)) {
                            setFollowUserFootViewData(channel.uploaderTag);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 改变关注按钮获取状态
     */
    public void setFollowButtonState(TextView button, int which) {
        if (button == null) {
            return;
        }
        // The button's layout params must be FrameLayout.LayoutParams or this cast throws. A which
        // value other than the three follow states changes nothing. The loading state shrinks the
        // button to an 18 dp spinner with a 25 dp right margin, and the other two states restore
        // wrap content with no margin.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        switch (which) {
            case UploaderHeader.FOLLOW_STATE_ADD:
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.rightMargin = SystemInfo.screenInfo.dpToPx(0.0F);
                button.setLayoutParams(params);

                button.setTextColor(getResources().getColor(R.color.cFF2BA0F4));
                button.setText("+关注");
                button.setBackground(getResources().getDrawable(R.drawable.bg_content_follow));

                break;
            case UploaderHeader.FOLLOW_STATE_LOADING:
                params.width = SystemInfo.screenInfo.dpToPx(18.0F);
                params.height = SystemInfo.screenInfo.dpToPx(18.0F);
                params.rightMargin = SystemInfo.screenInfo.dpToPx(25.0F);
                button.setLayoutParams(params);

                button.setText("");
                button.setBackground(new ArcSpinnerDrawable(getContext()));

                break;
            case UploaderHeader.FOLLOW_STATE_CANCEL:
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.rightMargin = SystemInfo.screenInfo.dpToPx(0.0F);
                button.setLayoutParams(params);

                button.setTextColor(getResources().getColor(R.color.cAAA));
                button.setText("已关注");
                // updateCompleteButton reads a null background as a followed row, so this state
                // must keep clearing it.
                button.setBackground(null);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_follow_list:
                //更新关注用户列表
                setLastCompleteStatus(updateCompleteButton());
                // The completion state was saved just above, before this reload replaces the rows,
                // so a reloaded list with no followed rows still keeps the button enabled.
                loadFollowUsers();

                break;
            case R.id.completed:
                // Repeated taps in quick succession, as judged by ClickGuard, return without
                // reporting again.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                mActionListener.onUIAction(1, "down");

                break;
        }
    }

    /**
     * 设置关注用户列表数据
     */
    public void setFollowUserFootViewData(UploaderTag tag) {
        // A null tag is ignored, leaving the title and rows unchanged.
        if (tag != null) {
            footData = tag;
            updateEmptyText();
            renderFollowList();
        }
    }

    /**
     * 更新列表完成按钮状态
     */
    public void setLastCompleteStatus(boolean status) {
        // The logical OR keeps the flag true once set, so passing false never clears it.
        completed = completed || status;
    }
}
