/*
 * Drives the bottom bar of the details screen: it builds a BottomViewHandler over the block_bottom
 * view, receives its numbered UI actions through onUIAction, and runs the matching server requests
 * through OccultUtils or DataCenter. Results are written back both into the shared DetailsData
 * (like flag, thumbup and comment counts, newest comment) and into the view handler through its
 * setters. The constructor registers with EventBus for login and logout events, so onDestroy must
 * be called to unregister. Soft-input show and hide callbacks are forwarded to the view handler so
 * it can toggle its mask.
 */
package com.lordalia.occult.UI.Home.Details;

import android.content.Context;
import android.view.View;

import com.lordalia.occult.Application.App;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.Config.DataType;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.Home.Details.CommentData;
import com.lordalia.occult.DataCenter.Home.Details.DetailsData;
import com.lordalia.occult.EventCenter.Event;
import com.lordalia.occult.EventCenter.EventBus;
import com.lordalia.occult.EventCenter.EventFilter;
import com.lordalia.occult.EventCenter.EventHandler;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.SoftInputActivity;
import com.lordalia.occult.UI.BaseClasses.Presenter.HTPresenter;
import com.lordalia.occult.UI.BaseClasses.Presenter.UIActionListener;
import com.lordalia.occult.UI.BaseClasses.View.HTProgress;
import com.lordalia.occult.Utils.Log.ToastUtils;
import com.lordalia.occult.Utils.Occult.OccultUtils;
import com.lordalia.occult.Utils.Utils;

import java.util.Map;

public class BottomPresenter extends HTPresenter implements
        EventHandler, UIActionListener {

    /**
     * Created in initViewHandler during construction; the soft-input callbacks still check it for
     * null before using it.
     */
    private BottomViewHandler mViewHandler;

    /**
     * Action codes sent by BottomViewHandler to onUIAction; only ACTION_PUBLISH_COMMENT carries a
     * parameter, the comment text.
     */
    public static final int ACTION_HIDE_SOFT_INPUT = 1;

    public static final int ACTION_CHECK_LIKE = 2;
    public static final int ACTION_ADD_LIKE = 3;
    public static final int ACTION_CANCEL_LIKE = 4;

    public static final int ACTION_PUBLISH_COMMENT = 5;

    /**
     * Shared details data; the like flag, thumbup and comment counts and the comment list are
     * updated on it only after successful requests.
     */
    private DetailsData mData;

    public BottomPresenter(Context context) {
        super(context);

        EventBus.getInstance().registerEvent(this, new EventFilter()
            .addFilter("EventBus.login.OnUserLogin")
            .addFilter("EventBus.login.OnUserLogout"));

        // Must be fetched before initViewHandler, which immediately calls attemptIsLiked and reads
        // mData.contentData.
        mData = (DetailsData) DataCenter.get().getData(DataType.DetailsData);

        initViewHandler();
        // Keeps the view handler's mask in step with the keyboard: visible while the soft input is
        // shown, hidden otherwise.
        setOnSoftInputListener(new SoftInputActivity.OnSoftInputListener() {
            @Override
            public void onSoftInputShow() {
                if (mViewHandler != null) {
                    mViewHandler.setSoftInputShow(true);
                }
            }

            @Override
            public void onSoftInputHide() {
                if (mViewHandler != null) {
                    mViewHandler.setSoftInputShow(false);
                }
            }
        });
    }

    @Override
    public void onEvent(Event event) {
        switch (event.event) {
            case "EventBus.login.OnUserLogin":
                break;
            case "EventBus.login.OnUserLogout":
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor so the bus stops delivering login and
        // logout events to this presenter.
        EventBus.getInstance().unRegisterEvent(this);
    }

    @Override
    public void onUIAction(int action, Object param) {
        switch (action) {
            case ACTION_HIDE_SOFT_INPUT:
                hideSoftInput();
                break;
            case ACTION_CHECK_LIKE:
                attemptIsLiked();
                break;
            case ACTION_ADD_LIKE:
                attemptAddLike();
                break;
            case ACTION_CANCEL_LIKE:
                attemptCancelLike();
                break;
            case ACTION_PUBLISH_COMMENT:
                // The view handler sends this action only with a comment that is not empty after
                // trimming.
                attemptPublishComment((String) param);
        }
    }

    private void initViewHandler() {
        // block_bottom is the container the view handler fills; it must be a FrameLayout, since
        // the handler casts it to one.
        View block = findViewById(R.id.block_bottom);
        mViewHandler = new BottomViewHandler(block);
        mViewHandler.setActionListener(this);

        // Queries the like state once at setup so the favor icon is set from the server's answer.
        attemptIsLiked();
    }

    /**
     * 尝试看当前用户是否对本页面的内容点过赞
     */
    private void attemptIsLiked() {
        OccultUtils.attemptIsLiked(mData.contentData, new DataCenter.Callback() {
            @Override
            public void onCallback(String operation, HTData data) {
                // On failure nothing changes and the icon keeps what it showed; a reply without
                // the isLiked key counts as not liked.
                if (data.isDataNormal()) {
                    /* 是否点赞 */
                    boolean isLiked = data.booleanByKey("isLiked", false);
                    // Stores the flag on the content, while setFavorIcon also copies it into
                    // DetailsData.isLike, which the view's favor click reads to choose between add
                    // and cancel.
                    mData.contentData.self.isLike  = isLiked;
                    mViewHandler.setFavorIcon(isLiked);
                }
            }
        });
    }

    /**
     * 尝试向服务器增加点赞
     */
    private void attemptAddLike() {
        OccultUtils.attemptAddLike(mData.contentData, new DataCenter.Callback() {
            @Override
            public void onCallback(String operation, HTData data) {
                if (data.isDataNormal()) {
                    ToastUtils.show(App.getContext(), "点赞成功");
                    // Count, flag and icon change only after the server confirms; the new thumbup
                    // count is shown through Utils.countFormat.
                    mData.contentData.count.incThumbup();
                    mData.contentData.self.isLike = true;
                    mViewHandler.setFavorCount(Utils.countFormat(mData.contentData.count.thumbup));
                    mViewHandler.setFavorIcon(true);
                } else {
                    ToastUtils.show(App.getContext(), "点赞失败：" + data.error.errorInfo);
                }
            }
        });
    }

    /**
     * 尝试向服务器取消点赞
     */
    private void attemptCancelLike() {
        OccultUtils.attemptCancelLike(mData.contentData, new DataCenter.Callback() {
            @Override
            public void onCallback(String operation, HTData data) {
                if (data.isDataNormal()) {
                    ToastUtils.show(App.getContext(), "取消点赞成功");
                    // Mirror of the add path: one is taken off thumbup and the icon returns to the
                    // unliked drawable.
                    mData.contentData.count.decThumbup();
                    mData.contentData.self.isLike = false;
                    mViewHandler.setFavorCount(Utils.countFormat(mData.contentData.count.thumbup));
                    mViewHandler.setFavorIcon(false);
                } else {
                    ToastUtils.show(App.getContext(), "取消点赞失败：" + data.error.errorInfo);
                }
            }
        });
    }

    /**
     * 尝试发表评论
     */
    private void attemptPublishComment(String content) {
        // Without login the comment is dropped silently and the edit text keeps its content.
        if (!OccultUtils.isLogin(getContext())) {
            /* 未登录 */
            return;
        }

        // The like parameters identify the content being commented on; the comment text is added
        // to them under the key content.
        Map<String, String> params = OccultUtils.getLikeParams(mData.contentData);
        params.put("content", content);

        HTProgress.create(App.getContext(), "Publish")
                .setType(HTProgress.TYPE.LOADING)
                .show();
        DataCenter.get().perform("CommentAdd", params, new DataCenter.Callback() {
            @Override
            public void onCallback(String operation, HTData data) {
                // Runs on success and failure alike; clearing the edit fires the view's text
                // watcher, which hides the publish button and brings back the favor and share
                // blocks.
                mViewHandler.setCommentEdit("");
                HTProgress.dismissAll();
                if (data.isDataNormal()) {
                    ToastUtils.show(App.getContext(), "发表评论成功");
                    // The returned record goes to the top of the list and the server's count
                    // string replaces commentCount, while the content's own comment counter is
                    // incremented locally.
                    mData.setCommentToTop(new CommentData(data.JSONObjectByKey("record")));
                    mData.commentCount = data.stringByKey("count");
                    mData.contentData.count.incComment();
                    // Tells other listeners that the comment list held in DetailsData has changed.
                    EventBus.getInstance().postEvent("EventBus.home.DetailsCommentRenew");
                } else {
                    ToastUtils.show(App.getContext(), "发表评论失败: " + data.error.errorInfo);
                }
            }
        });
    }

}
