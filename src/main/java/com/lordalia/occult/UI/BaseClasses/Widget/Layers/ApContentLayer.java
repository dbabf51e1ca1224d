/*
 * Builds one content card and wires its interactions. setContentData binds a Content: it picks
 * user and media sublayers by the classes the content names, reusing a cached instance per class
 * and hiding the rest. It also adds tag, count and mark layers on first use, then rebinds the
 * click handlers. Like, follow and collect taps read the current state from PageCache and call the
 * matching attempt method, which goes through InteractionApi and updates the view from its
 * callback. Card, comment and media taps open a detail screen, and most taps are reported to
 * Analytics under reportPosition.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.icon.ArcSpinnerDrawable;
import com.bg.library.UI.popup.ToastHelper;
import com.bg.library.app.SystemInfo;
import com.bg.library.event.EventBus;
import com.bg.library.event.ParamsBuilder;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.UserAbstractLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.UserLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.ShareDialog;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.UI.Home.Details.ContentShareDialog;
import com.lordalia.occult.UI.Home.Details.DetailsActivity;
import com.lordalia.occult.UI.Home.Details.FlowDetails.FlowDetailsActivity;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.ClickGuard;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.ToastUtil;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Sublayers get this card as their action listener, so they reach onUIAction to open details or
 * share.
 */
public class ApContentLayer extends BaseLayer implements UiActionListener {

    /**
     * Content of the latest bind. Click handlers read it at tap time, so a tap acts on whatever
     * content the card holds then.
     */
    private Content mData;
    /**
     * Vertical container for all sublayers; their top-to-bottom order follows the bringToFront
     * calls in setContentData.
     */
    private LinearLayout rootView;

    //media layer
    public MediaLayer mediaLayer;
    /**
     * Holds at most one instance per media layer class, reused across binds; non-matching ones are
     * hidden and cleared rather than removed.
     */
    private List<MediaLayer> mediaLayerList;
    //tag layer
    private ContentTagLayer contentTagLayer;
    //uploader layer
    private List<UserAbstractLayer> userLayerList;
    /**
     * The user layer currently shown. It stays null when building it fails, and then
     * initUserLayerEvents skips all user-layer wiring.
     */
    private UserAbstractLayer userLayer;
    /**
     * Passed to the user layer on each bind, so a setPosition call takes effect only at the next
     * setContentData.
     */
    private int position = 33; //设置默认position

    //count layer
    private CountLayer countLayer;
    private View mFavorBlock;
    private ImageView mFavorIcon;
    private TextView mFavorCount;
    private View mShareBlock;
    private TextView mShareCount;
    private ContentShareDialog mShareDialog;
    private TextView mFollowView;
    private TextView mCollectView;
    private SimpleDraweeView mPortraitView;

    //mark layer
    private MarkLayer markLayer;
    // tag of the latest bind, posted by the mark's listener
    private String mTagId;

    /**
     * Analytics prefix rebuilt on each bind, e.g. route "/home" and id 42 give "/home/content42".
     */
    private String reportPosition;

    /**
     * Added before rootView, so it is drawn behind the card's content.
     */
    private FrameLayout baseView;

    public ApContentLayer(@NonNull Context context) {
        this(context, null);
    }


    /**
     * The card stays empty until setContentData binds content.
     */
    public ApContentLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUIs();
    }

    /**
     * Runs on every bind: it looks up the count layer's views again and replaces their listeners,
     * which hold no state beyond reading mData.
     */
    private void initLayerUIandEvents() {
        //赞
        mFavorBlock = ViewFinder.find(countLayer, R.id.block_favor);
        mFavorIcon = (ImageView) ViewFinder.find(mFavorBlock, R.id.icon_favor);
        mFavorCount = (TextView) ViewFinder.find(mFavorBlock, R.id.favor);
        mFavorBlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless requireLogin returns true.
                if (InteractionApi.requireLogin(getContext())) {
                    // The toggle direction comes from the PageCache entry for this content id, not
                    // from the icon.
                    PageCache.PageEntry page = PageCache.getInstance().getPage(mData.id);
                    if (page.liked) {
                        attemptCancelLike();
                        Analytics.reportClick(reportPosition, "favor_0");
                    } else {
                        attemptAddLike();
                        Analytics.reportClick(reportPosition, "favor_1");
                    }
                }
            }
        });

        //分享数
        mShareBlock = ViewFinder.find(countLayer, R.id.block_share);
        mShareCount = (TextView) ViewFinder.find(mShareBlock, R.id.share);

        mShareBlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
                Analytics.reportClick(reportPosition, "share");
            }
        });

        //评论
        View commentLayout = ViewFinder.find(countLayer, R.id.block_comment);
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Comment taps open the detail screen with isTapOnComment set; a running video can
                // still force autoplay.
                enterDetail(false, true);
                Analytics.reportClick(reportPosition, "comment");
            }
        });
    }

    /**
     * Only a UserLayer gets follow, collect and portrait handlers; other user layer types are left
     * unwired.
     */
    private void initUserLayerEvents() {
        if (userLayer == null) return;
        if (!(userLayer instanceof UserLayer)) return;

        //关注
        mFollowView = (TextView) ViewFinder.find(userLayer, R.id.follow);
        mFollowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InteractionApi.requireLogin(getContext())) {
                    PageCache.PageEntry page = PageCache.getInstance().getPage(mData.id);
                    // As with likes, the followed flag is read from PageCache rather than from the
                    // view.
                    if (page.followed) {
                        attemptCancelFollow();
                        Analytics.reportClick(reportPosition, "follow_0");
                    } else {
                        attemptAddFollow();
                        Analytics.reportClick(reportPosition, "follow_1");
                    }
                }
            }
        });

        //收藏
        mCollectView = (TextView) ViewFinder.find(userLayer, R.id.collect);
        mCollectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InteractionApi.requireLogin(getContext())) {
                    PageCache.PageEntry pe = PageCache.getInstance().getPage(mData.id);
                    // Unlike like and follow taps, collect taps are not reported to Analytics.
                    if (pe.collected) {
                        attemptCancelCollect();
                    } else {
                        attemptAddCollect();
                    }
                }
            }
        });

        //头像, 点击进入 UploaderActivity
        mPortraitView = (SimpleDraweeView) ViewFinder.find(userLayer, R.id.portrait);
        mPortraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.reportClick(reportPosition, "up_portrait");
                // Uploader fields come from the bound content's user, read at tap time.
                Intent intent = new Intent(getContext(), UploaderActivity.class);
                intent.putExtra("uid", mData.user.uid);
                intent.putExtra("nickname", mData.user.nickname);
                intent.putExtra("portrait", mData.user.portrait);
                Navigator.open(getContext(), intent);
            }
        });
    }

    /**
     * A new dialog is built on each call, and the context must be an HTActivity because of the
     * cast below.
     */
    private void showShareDialog() {
        mShareDialog = new ContentShareDialog(getContext(), mData);
        mShareDialog.setOwnerActivity((HTActivity) getContext());
        mShareDialog.setOnShareSuccessListener(new ShareDialog.OnShareSuccessListener() {
            @Override
            public void onSuccess() {
                // mData is read when the share succeeds, so the increment goes to whatever content
                // the card holds at that moment. The shown count is then taken from the PageCache
                // entry for that id.
                mData.incrementShare();
                setShareCount(PageCache.getInstance().getPage(mData.id).shareCount);
            }
        });
        mShareDialog.show();
    }

    @Override
    public void onUIAction(int action, Object data) {
        // Action codes not listed here are ignored.
        switch (action) {
            case ContentLayer.ACTION_ENTER_DETAIL:
                // A null payload counts as a non-media tap; otherwise the payload must be a
                // Boolean.
                boolean isMedia = data == null ? false : (Boolean) data;
                enterDetail(isMedia);
                break;
            case ContentLayer.ACTION_TEXT_EXPAND:
                Analytics.report(new ReportEvent(reportPosition, ReportEvent.EventType.double_click,
                        "display_all"));
                break;
            case ContentLayer.ACTION_TEXT_RETRACT:
                Analytics.report(new ReportEvent(reportPosition, ReportEvent.EventType.double_click,
                        "cancel_display_all"));
                break;
            case ContentLayer.ACTION_SINGLE_TEXT_EXPAND:
                Analytics.reportClick(reportPosition, "display_all");
                break;
            // Action 5 behaves like tapping the share block: it opens the dialog and reports
            // "share".
            case 5:
                showShareDialog();
                Analytics.reportClick(reportPosition, "share");
                break;
        }
    }

    private void enterDetail(boolean isMedia) {
        enterDetail(isMedia, false);
    }

    private void enterDetail(boolean isMedia, boolean isTapOnComment) {
        // The content object is handed over through InteractionApi.getContentDetail, while the
        // intent carries only the id and flags.
        InteractionApi.getContentDetail(mData.id).setContent(mData);
        Intent intent = new Intent();

        // Flow media goes to FlowDetailsActivity; all other content goes to DetailsActivity.
        if (InteractionApi.isFlowMedia(mData)) {
            intent.setClass(getContext(), FlowDetailsActivity.class);
        } else {
            intent.setClass(getContext(), DetailsActivity.class);
        }

        if (mediaLayer != null) {
            NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) mediaLayer.findViewById(R.id.nice_video_player);
            if (niceVideoPlayer != null) {
                // A video that is not idle, not completed and not in error forces isMediaAutoPlay
                // to true, whatever the caller passed. Without a player, the argument is used as
                // given.
                if (!niceVideoPlayer.isIdle()
                        && !niceVideoPlayer.isCompleted() && !niceVideoPlayer.isError()) {
                    isMedia = true;
                }
            }
        }
        intent.putExtra("isMediaAutoPlay", isMedia);
        intent.putExtra("contentId", mData.id);
        intent.putExtra("isStorage", true);
        intent.putExtra("isTapOnComment", isTapOnComment);
        Navigator.open(getContext(), intent);
        // The enter event uses reportPosition plus "/detail", e.g. "/home/content42/detail".
        Analytics.report(new ReportEvent(reportPosition + "/detail", ReportEvent.EventType.enter_from, Analytics.getEnterFrom()));
    }

    private void initEvents() {
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops rapid repeat taps, so one quick double tap opens a single
                // detail screen.
                if (!ClickGuard.isFastClick()) {
                    enterDetail(false);
                }
            }
        });
    }

    /**
     * Called once from the constructor; sublayers are added later by setContentData.
     */
    private void initUIs() {
        userLayerList = new ArrayList<>();
        mediaLayerList = new ArrayList<>();
        // 卡片占满列表的宽度
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflated with a null parent, so the layout's own root layout params are dropped and the
        // addView sizes below apply.
        baseView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_content_base, null);
        addView(baseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initEvents();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * data must be non-null, because its id is read before either try block. Repeated calls reuse
     * the sublayers built by earlier calls, and tagId is kept for the mark layer's event.
     */
    public void setContentData(final Content data, final String tagId) {
        mData = data;
        mTagId = tagId;
        reportPosition = Analytics.getCurrentRoute() + "/content" + mData.id;

        try {
            // The layer is created by reflection through a constructor taking only a Context, so
            // every user layer class named by showType needs one.
            Class<? extends UserAbstractLayer> userLayerClassType = data.user.showType.getLayerClass();
            userLayer = null;
            // A cached layer of the matching class is reused; every other one is hidden but kept.
            for (int i = 0; i < userLayerList.size(); i++) {
                if (userLayerClassType.equals(userLayerList.get(i).getClass())) {
                    userLayer = userLayerList.get(i);
                } else {
                    userLayerList.get(i).setVisibility(GONE);
                }
            }
            if (userLayer == null) {
                userLayer = userLayerClassType.getConstructor(Context.class).newInstance(getContext());
                userLayer.setActionListener(this);
                userLayerList.add(userLayer);
                rootView.addView(userLayer);
            }
            // bringToFront moves a child to the end of rootView. The calls in this method
            // therefore restack user, media, tag, count and mark layers top to bottom on every
            // bind.
            userLayer.setVisibility(VISIBLE);
            userLayer.setData(data);
            userLayer.setPosition(position);
            userLayer.bringToFront();

        } catch (Exception e) {
            DebugLog.debug("ApContentLayer UserLayer Exception.........");
            e.printStackTrace();
        }

        try {
            Class<? extends MediaLayer> mediaLayerClassType = data.media.type.getLayerClass();
            mediaLayer = null;
            for (int i = 0; i < mediaLayerList.size(); i++) {
                if (mediaLayerClassType.equals(mediaLayerList.get(i).getClass())) {
                    mediaLayer = mediaLayerList.get(i);
                } else {
                    mediaLayerList.get(i).setVisibility(GONE);
                    // Hidden media layers are also cleared, unlike hidden user layers.
                    mediaLayerList.get(i).clearData();
                }
            }
            if (mediaLayer == null) {
                mediaLayer = mediaLayerClassType.getConstructor(Context.class).newInstance(getContext());
                mediaLayer.setActionListener(this);
                mediaLayerList.add(mediaLayer);
                rootView.addView(mediaLayer);
            }
            if (mediaLayer != null) {
                mediaLayer.setVisibility(VISIBLE);
                mediaLayer.setDetailMedia(false);
                mediaLayer.setData(data);
                mediaLayer.bringToFront();
            }

        } catch (Exception e) {
            DebugLog.debug("ApContentLayer MediaLayer Exception.........");
            e.printStackTrace();
        }

        // Tag, count and mark layers are single instances, created on the first bind and rebound
        // afterwards.
        if (contentTagLayer == null) {
            contentTagLayer = new ContentTagLayer(getContext());
            rootView.addView(contentTagLayer);
        }
        contentTagLayer.setData(data);
        contentTagLayer.bringToFront();

        if (countLayer == null) {
            countLayer = new CountLayer(getContext());
            rootView.addView(countLayer);
        }
        countLayer.setData(data);
        countLayer.bringToFront();

        if (markLayer == null) {
            markLayer = new MarkLayer(getContext());
            markLayer.setOnMarkClickListener(new MarkLayer.OnMarkClickListener() {
                @Override
                public void onClick() {
                    DebugLog.debug("TagContentListScrollTopAndRefresh ..............  send");
                    EventBus.getInstance().post("EventBus.home.TagContentListScrollTopAndRefresh",
                            new ParamsBuilder().put("tagId", mTagId));
                }
            });
            rootView.addView(markLayer);
        }
        // The mark layer is shown only when the bound content's latest flag is set.
        markLayer.setVisibility(mData.latest ? VISIBLE : GONE);
        markLayer.bringToFront();
        // Listeners are wired last, after every sublayer exists and userLayer has been chosen.
        initLayerUIandEvents();
        initUserLayerEvents();
    }

    /**
     * Forwards only after initUserLayerEvents has found a follow view; before that, the call does
     * nothing.
     */
    public void setFollowState(int followState) {
        if (mFollowView != null) {
            if (userLayer != null) {
                userLayer.setFollowState(followState);
            }
        }
    }

    public void setCollectState(int collectState) {
        if (mCollectView != null) {
            if (userLayer != null) {
                userLayer.setCollectState(collectState);
            }
        }
    }

    /**
     * Redraws the like count and icon from the PageCache entry of the current mData: 18 when
     * liked, 16 otherwise.
     */
    public void setFavorBlock() {
        PageCache.PageEntry page = PageCache.getInstance().getPage(mData.id);
        setFavorCount(page.thumbupCount);
        setFavorIconState(page.liked ? 18 : 16);
    }

    //赞数
    public void setFavorCount(final String favor) {
        // Needs a prior setContentData, which looks up mFavorCount.
        mFavorCount.setText(favor);
    }

    // 16 未赞，17 加载中，18 已赞，20 隐藏
    public void setFavorIconState(final int favorState) {
        if (mFavorIcon == null) return;

        // The cast relies on the icon's parent being a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFavorIcon.getLayoutParams();

        // Codes other than 16, 17, 18 and 20 leave the icon untouched.
        switch (favorState) {
            case 16:
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mFavorIcon.setLayoutParams(params);
                mFavorIcon.setImageDrawable(mFavorIcon.getResources().getDrawable(R.mipmap.ico_details_favor));
                mFavorIcon.setBackground(null);
                mFavorIcon.setVisibility(View.VISIBLE);
                break;

            case 17:
                // While loading, the icon gets a fixed 19 by 17 dp box and a spinner background in
                // place of its image; 16 and 18 restore wrap_content.
                params.width = SystemInfo.screenInfo.dpToPx(19.0F);
                params.height = SystemInfo.screenInfo.dpToPx(17.0F);
                mFavorIcon.setLayoutParams(params);
                mFavorIcon.setImageDrawable(null);
                mFavorIcon.setBackground(new ArcSpinnerDrawable(getContext()));
                mFavorIcon.setVisibility(View.VISIBLE);
                break;

            case 18:
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mFavorIcon.setLayoutParams(params);
                mFavorIcon.setImageDrawable(mFavorIcon.getResources().getDrawable(R.mipmap.ico_details_favored));
                mFavorIcon.setBackground(null);
                mFavorIcon.setVisibility(View.VISIBLE);
                break;

            case 20:
                // GONE leaves the size and image as they were; a later 16 or 18 resets both.
                mFavorIcon.setVisibility(View.GONE);
                break;
        }
    }

    //分享数
    public void setShareCount(final String share) {
        // Needs a prior setContentData, which looks up mShareCount.
        mShareCount.setText(share);
    }

    /**
     * All attempt methods follow the same pattern. They show state 17 while the request runs. On
     * success they update the tapped content (the card may be bound to other content by then) and
     * the cached counts, then show the new state; on failure they restore the previous state and
     * show a toast. Follow and collect use 18 for on and 16 for off.
     */
    private void attemptCancelFollow() {
        // The callback replaces this loading state with 16 on success, or puts back 18 on failure.
        setFollowState(17);

        final Content content = mData;
        InteractionApi.unfollow(mData.user, new Callback() {
            @Override
            public void onCallback(String requestAlias, OperationData result) {

                // The request counts as successful only when isDataWithoutError returns true.
                if (result.isDataWithoutError()) {
                    // 相应修改数量
                    PageCache.getInstance().getItem(content.user.uid).followCount = result.getString("count");
                    // The server's follower count has just been stored on the uploader's PageCache
                    // item, keyed by uid; this line then updates the content itself.
                    content.setFollow(false);

                    setFollowState(16);
                    // These calls use the captured content, not mData, so they sync the account
                    // that was actually unfollowed.
                    InteractionApi.syncFollowStatus(content);
                    InteractionApi.refreshUploaderCount(getContext());

                } else {
                    setFollowState(18);
                    // Failure only restores the icon and toasts; nothing retries.
                    ToastHelper.show(App.getAppContext(), "取消关注失败");
                }

            }
        });
    }

    private void attemptCancelCollect() {
        setCollectState(17);
        final Content content = mData;
        InteractionApi.cancelCollect(mData, new Callback() {
            @Override
            public void onCallback(String requestAlias, OperationData result) {

                // Collect shows a toast on success and on failure, while like and follow show one
                // only on failure.
                if (result.isDataWithoutError()) {
                    content.setCollect(false);
                    setCollectState(16);
                    ToastUtil.showToast(App.getAppContext(), "取消收藏成功");

                } else {
                    setCollectState(18);
                    ToastUtil.showToast(App.getAppContext(), "取消收藏失败");
                }

            }
        });
    }

    private void attemptCancelLike() {
        setFavorIconState(17);

        final Content content = mData;
        InteractionApi.cancelLike(mData, new Callback() {
            @Override
            public void onCallback(String requestAlias, OperationData result) {
                // On success the server returns two counts: count for this content's likes and
                // userBeLikeCount for the uploader, stored on the PageCache item keyed by uid.
                if (result.isDataWithoutError()) {
                    // 相应修改数量
                    PageCache.getInstance().getItem(content.user.uid).likeCount = result.getString("userBeLikeCount");
                    content.setThumbup(result.getString("count"));
                    content.setLike(false);
                    // setFavorBlock redraws from the PageCache entry of the card's current mData,
                    // not of the captured content.
                    setFavorBlock();
                    InteractionApi.refreshUploaderCount(getContext());
                } else {
                    // Failure restores the liked icon, the state before the tap.
                    setFavorIconState(18);
                    ToastHelper.show(App.getAppContext(), "取消点赞失败");
                }
            }
        });
    }

    private void attemptAddLike() {
        setFavorIconState(17);

        final Content content = mData;
        InteractionApi.likeContent(mData, new Callback() {
            @Override
            public void onCallback(String requestAlias, OperationData result) {
                if (result.isDataWithoutError()) {
                    // 相应修改数量
                    PageCache.getInstance().getItem(content.user.uid).likeCount = result.getString("userBeLikeCount");
                    // Same two counts as in attemptCancelLike, followed by setLike(true).
                    content.setThumbup(result.getString("count"));
                    content.setLike(true);
                    setFavorBlock();
                    InteractionApi.refreshUploaderCount(getContext());
                } else {
                    // Failure restores the not-liked icon.
                    setFavorIconState(16);
                    ToastHelper.show(App.getAppContext(), "点赞失败");
                }
            }
        });
    }

    private void attemptAddFollow() {
        setFollowState(17);

        final Content content = mData;
        InteractionApi.follow(mData.user, new Callback() {
            @Override
            public void onCallback(String requestAlias, OperationData result) {

                if (result.isDataWithoutError()) {
                    // 相应修改数量
                    PageCache.getInstance().getItem(content.user.uid).followCount = result.getString("count");
                    content.setFollow(true);

                    // 18 marks the uploader as followed once the server accepts.
                    setFollowState(18);
                    InteractionApi.syncFollowStatus(content);
                    InteractionApi.refreshUploaderCount(getContext());
                } else {
                    // Failure restores the not-followed state.
                    setFollowState(16);
                    ToastHelper.show(App.getAppContext(), "添加关注失败");
                }

            }
        });
    }

    private void attemptAddCollect() {
        setCollectState(17);

        final Content content = mData;
        InteractionApi.addCollect(mData, new Callback() {
            @Override
            public void onCallback(String requestAlias, OperationData result) {

                if (result.isDataWithoutError()) {
                    content.setCollect(true);
                    // 18 marks the content as collected.
                    setCollectState(18);
                    ToastUtil.showToast(App.getAppContext(), "收藏成功");

                } else {
                    // Failure restores 16, the not-collected state.
                    setCollectState(16);
                    ToastUtil.showToast(App.getAppContext(), "收藏失败");
                }

            }
        });

    }

}
