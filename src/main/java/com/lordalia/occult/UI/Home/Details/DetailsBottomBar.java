/*
 * Bottom bar of the details page: a like block, a share block, a comment input with a publish
 * button, and a mask shown while the soft keyboard is up. Taps are not handled here but forwarded
 * as integer codes to the listener held by ListenerHolder: 1 for a mask tap, 3 to like, 4 to
 * unlike and 5 to publish encoded text. The presenter drives the bar back through setFavorState,
 * setLikeCount, setShareCount and setCommentText. Typing non-blank text swaps the like and share
 * blocks for the publish button, and clearing the text swaps them back. bindDetail must run before
 * the like or share blocks are used, since both read detail.
 */
package com.lordalia.occult.UI.Home.Details;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.icon.ArcSpinnerDrawable;
import com.bg.library.app.SystemInfo;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.Widget.ShareDialog;
import com.lordalia.occult.UI.BaseClasses.b.ListenerHolder;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.config.ServerConfigRequest;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.ClickGuard;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.ToastUtil;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.view.ViewFinder;

public class DetailsBottomBar extends ListenerHolder implements View.OnClickListener
{
    private FrameLayout rootView;              // 底部导航条容器
    private FrameLayout bottomLayout;          // 当前页布局(view_handler_details_bottom)
    private FrameLayout maskView;              // 输入法蒙版
    /**
     * Its visibility is changed through setFavorBlockVisibility, which honours blockEnabled.
     */
    private View favorBlock;
    private ImageView favorIcon;
    private TextView favorCount;
    private View shareBlock;
    private TextView shareCount;
    private View publishButton;
    
    private EditText commentInput;
    private ContentShareDialog shareDialog;

    /**
     * Set by bindDetail; like taps are ignored while it is null.
     */
    private ContentComments detail;
    /**
     * Latest input text; null until the first text change, in which case publish taps and
     * updatePublishState do nothing.
     */
    private String commentText;

    /**
     * When false, setFavorBlockVisibility ignores every call, so the like block keeps the
     * visibility it had when it was locked.
     */
    private boolean blockEnabled = true;
    private boolean softInputShown;
    /**
     * Analytics key for share clicks, built in bindDetail.
     */
    private String detailUrl;

    /**
     * The host view must be a FrameLayout, since it is cast to one and the inflated layout is
     * added into it.
     */
    public DetailsBottomBar(View v)
    {
        super(v);

        rootView = (FrameLayout) v;
        bottomLayout = (FrameLayout) LayoutInflater.from(v.getContext())
                .inflate(R.layout.view_handler_details_bottom, null);
        // The mask is looked up inside the inflated layout, not in the host view.
        maskView = (FrameLayout) ViewFinder.find(bottomLayout, R.id.mask);

        // The inflated layout fills the host container.
        rootView.addView(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Runs after addView so that every lookup works on the attached layout.
        initViews();
    }

    /**
     * The four listed media types hide the like block and then lock it; hiding first matters,
     * because once locked, setFavorBlockVisibility has no effect.
     */
    private void applyMediaType(Content content)
    {
        switch (content.media.type)
        {
            case AP_VIDEO:
            case AP_AUDIO:
            case AP_ARTICLE:
            case AP_FLOW:
                setFavorBlockVisibility(View.GONE);
                setBlockEnabled(false);
                break;
            default:
                // Unlocked first, so the block shows again after an earlier bind of those types.
                setBlockEnabled(true);
                setFavorBlockVisibility(View.VISIBLE);
                break;
        }
    }

    private void initViews()
    {
        favorBlock = ViewFinder.find(bottomLayout, R.id.block_favor);
        favorIcon = (ImageView) ViewFinder.find(favorBlock, R.id.icon_favor);
        favorCount = (TextView) ViewFinder.find(favorBlock, R.id.count_favor);

        shareBlock = ViewFinder.find(bottomLayout, R.id.block_share);
        shareCount = (TextView) ViewFinder.find(shareBlock, R.id.count_share);
        // The share block's first visibility comes from the server config loaded as LaunchData.
        ServerConfigRequest serverConfig = (ServerConfigRequest) RequestManager.getInstance()
                .loadByType(DataType.LaunchData);
        shareBlock.setVisibility(serverConfig.config.isShareEnabled() ? View.VISIBLE : View.GONE);

        commentInput = (EditText)ViewFinder.find(bottomLayout,R.id.comment);
        publishButton = ViewFinder.find(bottomLayout,R.id.publish);

        // Called last because the listeners use every view found above.
        setListeners();
    }

    private void setListeners()
    {
        favorBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a fast repeat tap stops here, then requireLogin must return
                // true, then detail must be bound.
                if (!ClickGuard.isFastClick() && InteractionApi.requireLogin(bottomLayout.getContext()) && detail != null)
                {
                    // The cached liked flag picks the action: liked sends 4 (unlike), not liked
                    // sends 3 (like).
                    if (PageCache.getInstance().getPage(detail.contentId).liked) {
                        listener.onUIAction(4,null);
                    } else {
                        listener.onUIAction(3,null);
                    }
                }
            }
        });

        shareBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share click is reported under detailUrl once the dialog is shown.
                showShareDialog();
                Analytics.reportClick(detailUrl,"share");
            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored on every change so the publish tap reads the current text.
                commentText = s.toString();
                // At 140 characters or more the background turns red: 139 characters keep the
                // normal background, 140 switch it. The text itself is not cut here.
                if (s.toString().length() >= 140) {
                    commentInput.setBackgroundResource(R.drawable.edit_details_comment_red);
                }else {
                    commentInput.setBackgroundResource(R.drawable.edit_details_comment);
                }
                // Runs on every edit so the publish button and the like and share blocks follow
                // the text.
                updatePublishState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text shows a toast and clears the field, which fires
                // onTextChanged with "" and restores the like and share blocks; other text is
                // encoded and sent as action 5.
                if (!ClickGuard.isFastClick() && commentText != null)
                {
                    if (TextUtils.isEmpty(commentText.trim())) {
                        ToastUtil.showToast(bottomLayout.getContext(), "评论内容不能为空");
                        commentInput.setText("");
                    }else {
                        listener.onUIAction(5,NetworkUtil.encodeText(commentText));
                    }
                }
            }
        });

        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 1 lets the presenter hide the keyboard.
                listener.onUIAction(1,null);
            }
        });
    }

    /**
     * Text that trims to empty, such as "   ", counts as blank and brings back the like block
     * (subject to blockEnabled) and the share block (only if the server config enables it); any
     * other text shows only the publish button.
     */
    public void updatePublishState()
    {
        if(commentText != null)
        {
            ServerConfigRequest serverConfig = (ServerConfigRequest) RequestManager.getInstance()
                    .loadByType(DataType.LaunchData);
            if (TextUtils.isEmpty(commentText.trim())) {
                publishButton.setVisibility(View.GONE);
                setFavorBlockVisibility(View.VISIBLE);
                if (serverConfig.config.isShareEnabled()) {
                    shareBlock.setVisibility(View.VISIBLE);   // 分享屏蔽按钮
                }
            }else {
                publishButton.setVisibility(View.VISIBLE);
                setFavorBlockVisibility(View.GONE);     // 隐藏点赞，分享按钮
                shareBlock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the icon's current params, so its parent must be a LinearLayout. State 16 shows the
     * plain icon, 17 a fixed 19x17dp spinner, 18 the liked icon and 20 hides it; any other value
     * does nothing.
     */
    public void setFavorState(int state)
    {
        if (favorIcon != null)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) favorIcon.getLayoutParams();
            switch (state) {
                case 16:    // 默认
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    favorIcon.setLayoutParams(layoutParams);

                    favorIcon.setImageDrawable(favorIcon.getResources().getDrawable(R.mipmap.ico_details_favor));
                    favorIcon.setBackground(null);
                    favorIcon.setVisibility(View.VISIBLE);
                    break;
                case 17:    // 加载中
                    layoutParams.width = SystemInfo.screenInfo.dpToPx(19F);
                    layoutParams.height = SystemInfo.screenInfo.dpToPx(17F);
                    favorIcon.setLayoutParams(layoutParams);

                    favorIcon.setImageDrawable(null);
                    favorIcon.setBackground(new ArcSpinnerDrawable(bottomLayout.getContext()));
                    favorIcon.setVisibility(View.VISIBLE);
                    break;
                case 18:    // 已点赞
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    favorIcon.setLayoutParams(layoutParams);

                    favorIcon.setImageDrawable(favorIcon.getResources().getDrawable(R.mipmap.ico_details_favored));
                    favorIcon.setBackground(null);
                    favorIcon.setVisibility(View.VISIBLE);
                    break;
                case 20:    // 隐藏
                    favorIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Sets detail, builds the analytics key from the current route and content id, then applies
     * the media-type visibility rules.
     */
    public void bindDetail(ContentComments detail)
    {
        this.detail = detail;
        this.detailUrl = Analytics.getCurrentRoute()+"/content"+this.detail.contentId+"/detail";
        this.applyMediaType(detail.content);
    }

    /**
     * The raw count string is formatted for display.
     */
    public void setShareCount(String count) {
        shareCount.setText(NetworkUtil.formatCount(count));
    }

    /**
     * Only stores the flag; visibility already set is not changed here.
     */
    public void setBlockEnabled(boolean enabled) {
        this.blockEnabled = enabled;
    }

    /**
     * The dialog is built once, with the content bound at the first call, and reused on later
     * calls. The owner activity cast requires the bar's context to be an HTActivity.
     */
    public void showShareDialog() {
        if (this.shareDialog == null) {
            this.shareDialog = new ContentShareDialog(bottomLayout.getContext(), detail.content);
            this.shareDialog.setOwnerActivity((HTActivity)bottomLayout.getContext());
            this.shareDialog.setOnShareSuccessListener(new ShareDialog.OnShareSuccessListener() {
                @Override
                public void onSuccess() {
                    // After a share succeeds, the content's share count is raised and the label is
                    // refreshed from the PageCache page for this content id.
                    detail.content.incrementShare();
                    setShareCount(PageCache.getInstance().getPage(detail.contentId).shareCount);
                }
            });
        }

        this.shareDialog.show();
    }

    /**
     * Does nothing while the block is locked or before initViews has found it.
     */
    public void setFavorBlockVisibility(int visibility) {
        if (blockEnabled && favorBlock != null) {
            favorBlock.setVisibility(visibility);
        }
    }

    /**
     * Showing the keyboard calls requireLogin, and its result is not used. The mask stays visible
     * while the keyboard is up so that a tap outside the input reaches action 1.
     */
    public void setSoftInputShown(boolean shown)
    {
        if (shown) {
            InteractionApi.requireLogin(bottomLayout.getContext());
        }
        softInputShown = shown;
        maskView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Required by View.OnClickListener; each view of the bar has its own listener set in
     * setListeners.
     */
    @Override
    public void onClick(View v)
    {

    }

    /**
     * Setting text fires the TextWatcher, so setting "" also restores the like and share blocks.
     */
    public void setCommentText(String str)
    {
        commentInput.setText(str);
    }

    /**
     * The raw count string is formatted for display.
     */
    public void setLikeCount(String count)
    {
        favorCount.setText(NetworkUtil.formatCount(count));
    }
}
