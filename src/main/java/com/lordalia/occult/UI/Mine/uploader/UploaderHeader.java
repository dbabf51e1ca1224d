/*
 * Profile header for the uploader page: portrait, nickname, gender icon, certificate thumbnails,
 * four counters and a follow button. The activity may set portrait and nickname early; setData
 * then stores the uploader result, and refreshInfo fills the counters and button state from the
 * PageCache entry for the user's uid. A click on the button, once login is satisfied and data
 * exists, follows or unfollows according to that cache entry and shows a spinner meanwhile.
 * Success updates the stored result and notifies the app through InteractionApi; failure restores
 * the previous button state and shows a toast.
 */
package com.lordalia.occult.UI.Mine.uploader;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.icon.ArcSpinnerDrawable;
import com.bg.library.UI.popup.ToastHelper;
import com.bg.library.app.SystemInfo;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.feed.model.Cert;
import com.lordalia.occult.feed.parser.uploader.UploaderData;
import com.lordalia.occult.util.view.ViewFinder;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.DebugLog;

import java.util.List;

public class UploaderHeader extends FrameLayout {
    private View rootView;
    private SimpleDraweeView portraitView;
    private TextView nicknameView;
    private ImageView genderView;
    private TextView followButton;
    private LinearLayout certsContainer;
    private TextView followCountView;
    private TextView likeCountView;
    private TextView commentCountView;
    private TextView productCountView;
    private UploaderData uploaderData;

    /**
     * Button states accepted by setFollowState; any other value leaves the button's look
     * unchanged.
     */
    public static final int FOLLOW_STATE_ADD = 16;//添加关注
    public static final int FOLLOW_STATE_LOADING = 17;//加载中
    public static final int FOLLOW_STATE_CANCEL = 18;//取消关注

    public UploaderHeader(Context context) {
        this(context, null);
    }

    public UploaderHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated with no parent and then added with full width and wrapped height, so these
        // params replace any the layout's root declares.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_uploader_header, null);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bindViews();
    }

    private void bindViews() {
        portraitView = (SimpleDraweeView) ViewFinder.find(rootView, R.id.portrait);
        nicknameView = (TextView) ViewFinder.find(rootView, R.id.nickname);
        genderView = (ImageView) ViewFinder.find(rootView, R.id.gender);
        followButton = (TextView) ViewFinder.find(rootView, R.id.btn_follow);
        certsContainer = (LinearLayout) ViewFinder.find(rootView, R.id.certs_container);
        followCountView = (TextView) ViewFinder.find(rootView, R.id.follow);
        likeCountView = (TextView) ViewFinder.find(rootView, R.id.like);
        commentCountView = (TextView) ViewFinder.find(rootView, R.id.comment);
        productCountView = (TextView) ViewFinder.find(rootView, R.id.product);
        setFollowClickListener();
    }

    private void setFollowClickListener() {
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless requireLogin returns true and setData has run. The
                // cached following flag, not the stored result, chooses between follow and
                // unfollow.
                if (InteractionApi.requireLogin(getContext())) {
                    if (uploaderData != null) {
                        PageCache.ItemEntry entry = PageCache.getInstance().getItem(uploaderData.user.uid);
                        if (entry.following) {
                            unfollow();
                        } else {
                            follow();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the spinner at once. On success it stores the returned "count" and the following flag,
     * switches to the cancel state and tells InteractionApi about the change and the counts. On
     * failure it returns to the add state and toasts.
     */
    private void follow() {
        setFollowState(FOLLOW_STATE_LOADING);
        InteractionApi.follow(uploaderData.user, new Callback() {
            @Override
            public void onCallback(String tag, OperationData result) {
                if (result.isDataWithoutError()) {
                    //结果ok
                    uploaderData.setFollowCount(result.getString("count"));
                    uploaderData.setFollowing(true);
                    setFollowState(FOLLOW_STATE_CANCEL);
                    InteractionApi.notifyFollowChanged(uploaderData.user.uid, true);
                    InteractionApi.refreshUploaderCount(UploaderHeader.this.getContext());
                } else {
                    setFollowState(FOLLOW_STATE_ADD);
                    ToastHelper.show(App.getAppContext(), "添加关注失败");
                }
            }
        });

    }

    /**
     * Mirror of follow; on failure the button goes back to the followed state, since the unfollow
     * did not take effect.
     */
    private void unfollow() {
        setFollowState(FOLLOW_STATE_LOADING);
        InteractionApi.unfollow(uploaderData.user, new Callback() {
            @Override
            public void onCallback(String tag, OperationData result) {
                if (result.isDataWithoutError()) {
                    //结果ok
                    uploaderData.setFollowCount(result.getString("count"));
                    uploaderData.setFollowing(false);
                    setFollowState(FOLLOW_STATE_ADD);
                    InteractionApi.notifyFollowChanged(uploaderData.user.uid, false);
                    InteractionApi.refreshUploaderCount(UploaderHeader.this.getContext());
                } else {
                    setFollowState(FOLLOW_STATE_CANCEL);
                    ToastHelper.show(App.getAppContext(), "取消关注失败");
                }
            }
        });
    }

    private void setCerts(List<Cert> certs) {
        InteractionApi.showThumbnails(certsContainer, certs);
    }

    private void setGender(String gender) {
        // Switching on a String throws for null, so gender must be non-null. "M" and "F" get their
        // own icons; any other value gets the secret icon.
        switch (gender) {
            case "M":
                genderView.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.user_gender_male));
                break;
            case "F":
                genderView.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.user_gender_female));
                break;
            default:
                genderView.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.user_gender_secret));
                break;
        }
    }

    /**
     * Does nothing before setData. Afterwards it reads everything from the cache entry, so it can
     * be rerun whenever the cache changes, as the activity does on resume and on count events.
     */
    public void refreshInfo() {
        if (uploaderData != null) {
            PageCache.ItemEntry entry = PageCache.getInstance().getItem(uploaderData.user.uid);
            // The counter texts come from the PageCache entry's follow, like, comment and product
            // counts.
            followCountView.setText(entry.followCount);
            likeCountView.setText(entry.likeCount);
            commentCountView.setText(entry.commentCount);
            productCountView.setText(entry.productCount);
            setFollowState(entry.following ? FOLLOW_STATE_CANCEL : FOLLOW_STATE_ADD);
        }
    }

    /**
     * data and data.user must be non-null. refreshInfo runs last so the counters and button are
     * drawn after uploaderData is set.
     */
    public void setData(UploaderData data) {
        DebugLog.debug("data : " + data);
        uploaderData = data;
        ImageLoader.loadImageOnLayout(portraitView, data.user.portrait, false);
        nicknameView.setText(data.user.nickname);
        setGender(data.user.gender);
        setCerts(data.user.certs);
        refreshInfo();
    }

    /**
     * Returns early if the views are not bound yet. The cast requires the button's parent to be a
     * LinearLayout.
     */
    public void setFollowState(int followState) {
        if (followButton == null)
            return;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) followButton.getLayoutParams();
        switch (followState) {
            case FOLLOW_STATE_ADD:
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = SystemInfo.screenInfo.dpToPx(0.0F);
                followButton.setLayoutParams(layoutParams);

                followButton.setTextColor(getResources().getColor(R.color.cFF2BA0F4));
                followButton.setText("+关注");
                followButton.setBackground(getResources().getDrawable(R.drawable.bg_content_follow));
                break;
            // Loading shrinks the button to an 18dp square with a 25dp right margin and swaps the
            // text for a spinner background; the other two states restore wrap-content size and
            // zero margin.
            case FOLLOW_STATE_LOADING:
                layoutParams.width = SystemInfo.screenInfo.dpToPx(18.0F);
                layoutParams.height = SystemInfo.screenInfo.dpToPx(18.0F);
                layoutParams.rightMargin = SystemInfo.screenInfo.dpToPx(25.0F);
                followButton.setLayoutParams(layoutParams);

                followButton.setText("");
                followButton.setBackground(new ArcSpinnerDrawable(getContext()));

                break;
            case FOLLOW_STATE_CANCEL:
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = SystemInfo.screenInfo.dpToPx(0.0F);
                followButton.setLayoutParams(layoutParams);

                // The followed state drops the background, leaving grey text only.
                followButton.setTextColor(getResources().getColor(R.color.cAAA));
                followButton.setText("已关注");
                followButton.setBackground(null);
                break;
        }
    }

    public void setNickname(String nickname) {
        nicknameView.setText(nickname);
    }

    public void setPortrait(String portraitUrl) {
        ImageLoader.loadImageOnLayout(portraitView, portraitUrl, false);
    }
}
