/*
 * Shows a like button with its count and toggles a like on a content item through InteractionApi.
 * setData binds a Content and draws the count and icon from its PageCache page entry. A click
 * picks add or cancel from the cached liked flag and shows a spinner while the request runs. On
 * success the view redraws from the cache; on failure it restores the earlier icon and shows a
 * toast.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.icon.ArcSpinnerDrawable;
import com.bg.library.UI.popup.ToastHelper;
import com.bg.library.app.SystemInfo;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.ClickGuard;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.view.ViewFinder;

public class ApContentLikeLayer extends BaseLayer {
    /**
     * Null until setData gets a non-null item; the click handler and setBottomData both check for
     * that.
     */
    private Content contentData;
    /**
     * Tag sent to Analytics with each click; built in setData.
     */
    private String reportPosition;
    private LinearLayout mView;
    private LinearLayout mFavorBlock;
    private TextView mFavorCount;

    public ApContentLikeLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApContentLikeLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * On success, stores the author's new received-like total in the PageCache item keyed by the
     * author uid, updates the content's count and liked flag, then redraws. On failure, puts back
     * the not-liked icon (16), the state the add started from.
     */
    private void attemptAddLike() {
        setFavorIconState(17);
        InteractionApi.likeContent(contentData, new Callback() {
            @Override
            public void onCallback(String callbackCode, OperationData operationData) {
                if (operationData.isDataWithoutError()) {

                    PageCache.getInstance().getItem(contentData.user.uid).likeCount = operationData.getString("userBeLikeCount");

                    contentData.setThumbup(operationData.getString("count"));
                    contentData.setLike(true);

                    setBottomData();
                } else {
                    setFavorIconState(16);
                    ToastHelper.show(App.getAppContext(), "点赞失败");
                }
            }
        });
    }


    /**
     * Mirrors attemptAddLike, but on failure restores the liked icon (18), the state the cancel
     * started from.
     */
    private void attemptCancelLike() {
        setFavorIconState(17);
        InteractionApi.cancelLike(contentData, new Callback() {
            @Override
            public void onCallback(String callbackCode, OperationData operationData) {
                if (operationData.isDataWithoutError()) {

                    PageCache.getInstance().getItem(contentData.user.uid).likeCount = operationData.getString("userBeLikeCount");

                    contentData.setThumbup(operationData.getString("count"));
                    contentData.setLike(false);

                    setBottomData();
                } else {
                    setFavorIconState(18);
                    ToastHelper.show(App.getAppContext(), "取消点赞失败");
                }
            }
        });
    }

    /**
     * Inflates without a parent and adds the view itself; initUIs must come after, because it
     * looks up views inside mView.
     */
    private void init() {
        mView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ap_layer_content_like, null);
        addView(mView);
        initUIs();
    }

    private void initEvents() {
        mFavorBlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: a too-fast repeat tap is dropped first, then login is
                // required, then a missing item stops the click, so requireLogin runs even before
                // content is bound.
                if (ClickGuard.isFastClick() || !InteractionApi.requireLogin(getContext()) || contentData == null) {
                    return;
                }

                // The choice comes from the cached liked flag for this id, not from contentData;
                // for example, liked true sends a cancel and reports favor_0.
                if (PageCache.getInstance().getPage(contentData.id).liked) {
                    attemptCancelLike();
                    Analytics.reportClick(reportPosition, "favor_0");
                } else {
                    attemptAddLike();
                    Analytics.reportClick(reportPosition, "favor_1");
                }
            }
        });
    }

    private void initUIs() {
        mFavorBlock = (LinearLayout) ViewFinder.find(mView, R.id.block_favor);
        mFavorCount = (TextView) ViewFinder.find(mView, R.id.favor);
        // Events are wired only after mFavorBlock is found, since the listener is set on it.
        initEvents();
    }

    /**
     * Redraws from the cached page entry, not from the values the callback just received.
     */
    private void setBottomData() {
        if (contentData != null) {
            PageCache.PageEntry p = PageCache.getInstance().getPage(contentData.id);
            setFavorCount(p.thumbupCount);
            setFavorIconState(p.liked ? 18 : 16);
        }
    }

    private void setFavorCount(String count) {
        mFavorCount.setText("点赞" + NetworkUtil.formatCount(count));
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);
        // A null item leaves the count, icon and report position as they were.
        contentData = (Content) data;
        if (contentData != null) {
            // For example, content id 42 gives "<route>/content42/detail".
            reportPosition = Analytics.getCurrentRoute() + "/content" + contentData.id + "/detail";
            PageCache.PageEntry p = PageCache.getInstance().getPage(contentData.id);
            setFavorCount(p.thumbupCount);
            setFavorIconState(p.liked ? 18 : 16);
        }
    }

    // States: 16 not liked, 17 request in progress, 18 liked, 20 hidden.
    public void setFavorIconState(int state) {
        // The icon is looked up on each call; if it is missing nothing changes, and a state
        // outside the four listed is ignored.
        ImageView icon = (ImageView) ViewFinder.find(mFavorBlock, R.id.icon_favor);
        if (icon != null) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) icon.getLayoutParams();

            switch (state) {
                case 16:
                    p.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    icon.setLayoutParams(p);

                    icon.setImageDrawable(icon.getResources().getDrawable(R.mipmap.ico_details_favor));
                    icon.setBackground(null);
                    icon.setVisibility(VISIBLE);
                    break;
                case 18:
                    p.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    icon.setLayoutParams(p);

                    icon.setImageDrawable(icon.getResources().getDrawable(R.mipmap.ico_details_favored));
                    icon.setBackground(null);
                    icon.setVisibility(VISIBLE);
                    break;
                case 17:
                    // The spinner gets a fixed 19 by 17 dp box; the image states return to
                    // wrap-content and clear the background, which removes the spinner.
                    p.width = SystemInfo.screenInfo.dpToPx(19.0F);
                    p.height = SystemInfo.screenInfo.dpToPx(17.0F);
                    icon.setLayoutParams(p);

                    icon.setImageDrawable(null);
                    icon.setBackground(new ArcSpinnerDrawable(getContext()));
                    icon.setVisibility(VISIBLE);
                    break;
                case 20:
                    // Only visibility changes, so the last size and drawable show again when a
                    // later state makes the icon visible.
                    icon.setVisibility(GONE);
                    break;
            }
        }
    }
}
