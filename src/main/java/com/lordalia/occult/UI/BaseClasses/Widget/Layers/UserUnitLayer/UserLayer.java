/*
 * Shows the author header of a content item: portrait, nickname, certificate thumbnails, creation
 * time, and follow and collect buttons. setData stores the Content and fills the views. The last
 * portrait url and certificate list are cached in fields, so unchanged ones are not reloaded.
 * setPosition must come after setData because it reads content.id to look up the page cache entry.
 * From that entry and the position code, it picks which of follow or collect is shown and in which
 * state. Both buttons use the same state codes: 16 and 18 show text, 17 shows a spinner and 20
 * hides the view.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.icon.ArcSpinnerDrawable;
import com.bg.library.app.SystemInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.Home.Details.DetailsActivity;
import com.lordalia.occult.UI.Home.Details.FlowDetails.FlowDetailsActivity;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.feed.model.Cert;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model.User;
import com.lordalia.occult.util.TimeFormatter;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class UserLayer extends UserAbstractLayer {
    private FrameLayout mView;

    private SimpleDraweeView mPortraitView;
    private TextView mNicknameView;
    private TextView mTimeView;
    private TextView mFollowView;
    private TextView mCollectView;
    private LinearLayout mCertsContainer;

    /**
     * Defaults to true and must be set before setData, since setTime reads it while binding.
     */
    private boolean isDisplayCreateTime = true;

    /**
     * Holds the last loaded portrait url; setPortrait compares against it to skip reloads.
     */
    private String mPortrait = "";
    /**
     * Last certificate list shown; isSameCerts compares new lists against it by icon.
     */
    private List<Cert> mCerts = new ArrayList<>();
    private Content content;

    public UserLayer(@NonNull Context context) {
        this(context, null);
    }

    public UserLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_content_user, null);

        addView(mView);

        initUIs();
    }

    private void initUIs() {
        mPortraitView = ViewFinder.findView(mView, R.id.portrait);
        mNicknameView = ViewFinder.findView(mView, R.id.nickname);
        mTimeView = ViewFinder.findView(mView, R.id.time);
        mFollowView = ViewFinder.findView(mView, R.id.follow);
        mCollectView = ViewFinder.findView(mView, R.id.collect);
        mCertsContainer = ViewFinder.findView(mView, R.id.certs_container);

        initEvents();
    }

    private void initEvents() {

    }

    /**
     * Lists match only when the sizes are equal and every icon equals the icon at the same index.
     * For example, icons [a, b] and [a, c] differ at index 1, so the result is false. Order
     * matters, so [a, b] and [b, a] also differ.
     */
    private boolean isSameCerts(List<Cert> certs) {
        boolean same = false;
        if (mCerts.size() == certs.size()) {
            same = true;
            for (int i = 0; i < certs.size(); i++) {
                if (!certs.get(i).icon.equals(mCerts.get(i).icon)) {
                    same = false;
                    break;
                }
            }
        }
        return same;
    }

    /**
     * An empty or null cert list clears the thumbnails of a previously bound user.
     */
    private void setCerts(List<Cert> certs) {
        if (certs != null && certs.size() != 0) {
            if (!isSameCerts(certs)) {
                // Keeps the caller's list object as the reference for later comparisons.
                mCerts = certs;
                InteractionApi.showThumbnails(mCertsContainer, certs);
            }
        } else {
            mCerts = new ArrayList<>();
            InteractionApi.showThumbnails(mCertsContainer, mCerts);
        }
    }

    /**
     * Skips reloading when the portrait url is unchanged; a user may have no portrait (null).
     */
    private void setPortrait(String portrait) {
        // TextUtils.equals treats two nulls as equal, so a repeated null portrait is also skipped.
        if (!TextUtils.equals(mPortrait, portrait)) {
            mPortrait = portrait;
            ImageLoader.loadImageOnLayout(mPortraitView, portrait, false);
        }
    }

    /**
     * mPortrait is reset too, so the next setData loads its portrait even if it is the same url.
     */
    @Override
    public void clearData() {
        super.clearData();
        mPortrait = "";
        ImageLoader.loadImageOnLayout(mPortraitView, null, false);
    }

    /**
     * 收藏状态：16 显示，未收藏
     * 收藏状态：17 进度，正在更改收藏状态
     * 收藏状态：18 显示，已收藏
     * 收藏状态：20 隐藏
     */
    @Override
    public void setCollectState(int state) {
        super.setCollectState(state);
        if (mCollectView == null) {
            return;
        }
        // The cast requires mCollectView's parent to be a LinearLayout. Any state other than 16,
        // 17, 18 or 20 leaves the view unchanged.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCollectView.getLayoutParams();
        switch (state) {
            case 16:
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = SystemInfo.screenInfo.dpToPx(0);
                mCollectView.setLayoutParams(layoutParams);

                mCollectView.setTextColor(getResources().getColor(R.color.color_2));
                mCollectView.setText("+收藏");
                mCollectView.setBackground(null);
                mCollectView.setVisibility(VISIBLE);
                break;
            case 17:
                // The spinner state shrinks the view to a 15dp square with a 30dp right margin.
                // States 16 and 18 restore wrap-content size and a zero margin, which is why each
                // shown state resets these params.
                layoutParams.width = SystemInfo.screenInfo.dpToPx(15);
                layoutParams.height = SystemInfo.screenInfo.dpToPx(15);
                layoutParams.rightMargin = SystemInfo.screenInfo.dpToPx(30);
                mCollectView.setLayoutParams(layoutParams);

                mCollectView.setText("");
                mCollectView.setBackground(new ArcSpinnerDrawable(getContext()));
                mCollectView.setVisibility(VISIBLE);
                break;
            case 18:
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = SystemInfo.screenInfo.dpToPx(0);
                mCollectView.setLayoutParams(layoutParams);

                mCollectView.setTextColor(getResources().getColor(R.color.color_2));
                mCollectView.setText("取消收藏");
                mCollectView.setBackground(null);
                mCollectView.setVisibility(VISIBLE);
                break;
            case 20:
                mCollectView.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);
        // content.user must be non-null. content is kept for later use by setTime and setPosition.
        content = (Content) data;

        User user = content.user;

        setPortrait(user.portrait);

        mNicknameView.setText(user.nickname);

        setCerts(user.certs);

        setTime(content.createTime);
    }

    /**
     * 用户是否展示创建时间
     * 默认展示时间
     */
    public void setDisplayCreateTime(boolean displayCreateTime) {
        isDisplayCreateTime = displayCreateTime;
    }

    /**
     * 关注信息：
     * 16 关注状态：显示，未关注
     * 17 关注状态：进度，正在更改关注状态
     * 18 关注状态：显示，已关注
     * 20 隐藏
     */
    @Override
    public void setFollowState(int state) {
        super.setFollowState(state);
        if (mFollowView == null) {
            return;
        }
        // Same layout rules as setCollectState; only the followed state (18) uses a different text
        // color, cAAA.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFollowView.getLayoutParams();
        switch (state) {
            case 16:
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = SystemInfo.screenInfo.dpToPx(0);
                mFollowView.setLayoutParams(layoutParams);

                mFollowView.setTextColor(getResources().getColor(R.color.color_2));
                mFollowView.setText("+关注");
                mFollowView.setBackground(null);
                mFollowView.setVisibility(VISIBLE);
                break;
            case 17:
                layoutParams.width = SystemInfo.screenInfo.dpToPx(15);
                layoutParams.height = SystemInfo.screenInfo.dpToPx(15);
                layoutParams.rightMargin = SystemInfo.screenInfo.dpToPx(30);
                mFollowView.setLayoutParams(layoutParams);

                mFollowView.setText("");
                mFollowView.setBackground(new ArcSpinnerDrawable(getContext()));
                mFollowView.setVisibility(VISIBLE);
                break;
            case 18:
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = SystemInfo.screenInfo.dpToPx(0);
                mFollowView.setLayoutParams(layoutParams);

                mFollowView.setTextColor(getResources().getColor(R.color.cAAA));
                mFollowView.setText("已关注");
                mFollowView.setBackground(null);
                mFollowView.setVisibility(VISIBLE);
                break;
            case 20:
                mFollowView.setVisibility(GONE);
                break;
        }
    }


    @Override
    public void setPosition(int position) {
        super.setPosition(position);

        // Needs setData to have run first, since content is null until then, and needs a page
        // cache entry for content.id.
        PageCache.PageEntry page = PageCache.getInstance().getPage(content.id);
        switch (position) {
            case 33:
                // The follow state is chosen from page.followed and the collect state from
                // page.collected.
                setFollowState(page.followed ? 18 : 16);
                setCollectState(20);
                break;
            // Position 34 is the only code that shows collect and hides follow; 33 and every other
            // value show follow and hide collect.
            case 34:
                setFollowState(20);
                setCollectState(page.collected ? 18 : 16);
                break;
            default:
                setFollowState(page.followed ? 18 : 16);
                setCollectState(20);
                break;
        }
    }

    /**
     * Hidden entirely when creation time display is off. Otherwise the time is visible when the
     * hosting context is the uploader or one of the details activities, or when content.tagId is
     * "6". In all other cases it is hidden, but its text is still set.
     */
    public void setTime(long time) {
        if (!isDisplayCreateTime) {
            mTimeView.setVisibility(GONE);
        } else {
            if (getContext() instanceof UploaderActivity ||
                    getContext() instanceof DetailsActivity ||
                    getContext() instanceof FlowDetailsActivity) {
                mTimeView.setVisibility(VISIBLE);
            } else {
                // Reads content stored by setData, so this public method relies on setData having
                // run first.
                if ("6".equals(content.tagId)) {
                    mTimeView.setVisibility(VISIBLE);
                } else {
                    mTimeView.setVisibility(GONE);
                }
            }
            mTimeView.setText(TimeFormatter.format(time));
        }
    }
}
