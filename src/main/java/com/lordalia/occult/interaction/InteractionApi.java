/*
 * Gathers the static helpers that the video screen's components share to query and change likes,
 * comments, collections and follows, and to check login. Each request helper reads the cached
 * UserData from RequestManager, builds a string-keyed parameter map holding its token, and passes
 * that map with an action name and the caller's Callback to RequestManager.perform, so results
 * arrive only through that callback. The other helpers draw icon thumbnails into a view group,
 * gate actions behind login, and decide auto-play and flow layout.
 */
package com.lordalia.occult.interaction;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bg.library.app.SystemInfo;
import com.bg.library.event.EventBus;
import com.bg.library.event.ParamsBuilder;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.Login.LoginModeActivity;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.content.model.MediaLayerType;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.content.comment.ContentDetailsData;
import com.lordalia.occult.feed.model.Cert;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model.User;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于视频界面 组件间的 交互类
 *  所以 包含的方法  全是 static
 *  各个组件 都要 连接到 此组件实现  所以  没有必要为其 创建  对象
 */

public class InteractionApi {

    /**
     * Reads comments from the cached DetailsData object instead of issuing a request; the cast
     * assumes loadByType returns a ContentDetailsData for that type.
     */
    public static ContentComments getContentDetail(String mediaId) {
        return ((ContentDetailsData) RequestManager.getInstance().loadByType(DataType.DetailsData)).getContentComments(mediaId);
    }

    /**
     * Uses the mediaId-keyed parameters, the same set that likeContent and cancelLike send.
     */
    public static void isLiked(Content media, Callback callback) {
        RequestManager.getInstance().perform(ApiActions.ContentAction.IsLiked.toString(), buildMediaParams(media), callback);
    }

    /**
     * Starts from buildTokenParams so the token and timestamp are included, then adds the comment
     * text and puts the target id under mediaId.
     */
    public static void addComment(String content, String contentId, Callback callback) {
        Map<String, String> params = buildTokenParams();
        params.put("content", content);
        params.put("mediaId", contentId);
        RequestManager.getInstance().perform(ApiActions.ContentAction.CommentAdd.toString(), params, callback);
    }

    /**
     * Passes the author's uid and the content's current follow state to notifyFollowChanged so
     * other screens can refresh their follow buttons.
     */
    public static void syncFollowStatus(Content content) {
        notifyFollowChanged(content.user.uid, content.isFollow());
    }

    /**
     * The timestamp is taken when the map is built, so each call yields a fresh ts, and each call
     * gets a new map that callers can extend without affecting other requests.
     */
    public static Map<String, String> buildMediaParams(Content content) {
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        Map<String, String> params = new HashMap();
        params.put("mediaId", content.id);
        params.put("token", userData.token);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * Shared base for checkFollow, follow and unfollow, which differ only in the action value they
     * add (check, add, cancel); type is always MEDIA.
     */
    public static Map<String, String> buildFollowParams(User user) {
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        Map<String, String> params = new HashMap();
        params.put("token", userData.token);
        params.put("followUid", user.uid);
        params.put("type", "MEDIA");
        return params;
    }

    public static void checkFollow(User user, Callback callback) {
        // The map is freshly built, so adding action here changes no other request.
        Map params = buildFollowParams(user);
        params.put("action", "check");
        RequestManager.getInstance().perform(ApiActions.ContentAction.Follow.toString(), params, callback);
    }

    /**
     * 获取关注用户列表
     */
    public static void fetchFollowUserList(Callback callback) {
        // When the user is not logged in no request is made, so the callback is never invoked.
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        if (userData.isLogin()) {
            HashMap params = new HashMap();
            params.put("token", userData.token);
            params.put("type", "follow");
            // Size is stored as an Integer, so this map mixes value types, unlike the string-only
            // builders.
            params.put("size", 6);
            RequestManager.getInstance().perform(ApiActions.UploaderAction.GetFollowUserList.toString(), params, callback);
        }
    }

    /**
     * 关注列表里面是否是同一个数据
     */
    public static boolean isSameThumbs(List<Cert> thumbs, List<Cert> icons) {
        // Equal only when both lists have the same length and every position holds an equal icon;
        // order matters, so [a, b] against [b, a] gives false, and two empty lists give true.
        boolean isSame = false;
        if (thumbs.size() == icons.size()) {
            for (int i = 0; i < thumbs.size(); i++) {
                if (!thumbs.get(i).icon.equals(icons.get(i).icon)) {
                    return isSame;
                }
            }
            isSame = true;
        }
        return isSame;
    }

    /**
     * 展示图标列表
     */
    public static void showThumbnails(ViewGroup container, List<Cert> thumbs) {
        // The container's tag caches the last list drawn, so the views are rebuilt only when there
        // is no tag or the icons differ, which avoids reloading images when the same data is bound
        // again.
        if ((container != null) && (thumbs != null) && ((container.getTag() == null) || (!isSameThumbs((List) container.getTag(), thumbs)))) {
            container.setTag(thumbs);
            container.removeAllViews();
            for (int i = 0; i < thumbs.size(); i++) {
                SimpleDraweeView thumbImg = new SimpleDraweeView(container.getContext());
                ImageLoader.loadImageOnLayout(thumbImg, thumbs.get(i).icon, false);

                // Each icon is a 12.5dp square; the cast that follows expects LinearLayout params,
                // so the container must be a LinearLayout.
                container.addView(thumbImg, SystemInfo.screenInfo.dpToPx(12.5F), SystemInfo.screenInfo.dpToPx(12.5F));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbImg.getLayoutParams();
                // 左间距为 5
                layoutParams.leftMargin = SystemInfo.screenInfo.dpToPx(5.0F);
                // 重新赋值
                thumbImg.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Reads the login flag from the cached UserData without side effects, unlike requireLogin.
     */
    public static boolean isLogin() {
        return ((UserData) RequestManager.getInstance().loadByType(DataType.UserData)).isLogin();
    }

    /**
     * For a logged-out user this shows a toast and opens the login screen, then returns the login
     * flag so callers can stop their action when it is false.
     */
    public static boolean requireLogin(Context context) {
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        // 去登录界面
        if (!userData.isLogin()) {
            ToastUtil.showToast(context, "请登录");
            Navigator.startActivity(context, LoginModeActivity.class);
        }
        return userData.isLogin();
    }

    /**
     * Base map for requests that need only the token and a fresh timestamp; addComment and
     * deleteComment add their own keys to it.
     */
    public static Map<String, String> buildTokenParams() {
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        Map<String, String> params = new HashMap();
        params.put("token", userData.token);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        return params;
    }


    public static void cancelLike(Content content, Callback callback) {
        RequestManager.getInstance().perform(ApiActions.ContentAction.LikeCancel.toString(), buildMediaParams(content), callback);
    }

    public static void follow(User user, Callback callback) {
        Map params = buildFollowParams(user);
        params.put("action", "add");
        RequestManager.getInstance().perform(ApiActions.ContentAction.Follow.toString(), params, callback);
    }

    /**
     * The parameters are final so the anonymous callback can reuse them.
     */
    public static void notifyFollowChanged(final String userUid, final boolean isFollow) {
        HashMap params = new HashMap();
        params.put("userUid", userUid);
        params.put("isFollow", Boolean.valueOf(isFollow));
        RequestManager.getInstance().perform(ApiActions.UploaderAction.RefreshHomeFollowData.toString(), params, new Callback() {
            @Override
            public void onCallback(String apiName, OperationData operationData) {
                // The event is posted whenever the callback runs, whatever the operation data
                // holds, and carries the same uid and flag that were sent.
                EventBus.getInstance().post("EventBus.home.RefreshFollowButtonStatus", new ParamsBuilder().put("userUid", userUid).put("isFollow", Boolean.valueOf(isFollow)));
            }
        });
    }

    public static void refreshUploaderCount(Context context) {
        // Only an UploaderActivity context triggers the count refresh; any other context does
        // nothing.
        if ((context instanceof UploaderActivity)) {
            EventBus.getInstance().post("EventBus.home.RenewUploaderCountData");
        }
    }

    public static void addCollect(Content media, Callback callback) {
        RequestManager.getInstance().perform(ApiActions.ContentAction.CollectAdd.toString(), buildContentParams(media), callback);
    }

    /**
     * Unlike buildMediaParams, this keys the id as contentId, which both addCollect and
     * cancelCollect rely on.
     */
    public static Map<String, String> buildContentParams(Content media) {
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        Map<String, String> params = new HashMap();
        params.put("contentId", media.id);
        params.put("token", userData.token);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public static void cancelCollect(Content media, Callback callback) {
        RequestManager.getInstance().perform(ApiActions.ContentAction.CollectCancel.toString(), buildContentParams(media), callback);
    }

    public static void fetchContent(final String contentId, Callback callback) {
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        Map<String, String> params = new HashMap();
        params.put("id", contentId);
        // The token is optional here, so content can be fetched while logged out; a null token
        // just leaves the key out.
        if (userData.token != null) {
            params.put("token", userData.token);
        }
        RequestManager.getInstance().perform(ApiActions.ContentAction.GetContent.toString(), params, callback);
    }

    public static void deleteComment(String recordId, Callback callback) {
        Map<String, String> tokenParams = buildTokenParams();
        tokenParams.put("recordId", recordId);
        RequestManager.getInstance().perform(ApiActions.UserAction.DeleteComment.toString(), tokenParams, callback);
    }

    public static void likeContent(Content media, Callback callback) {
        RequestManager.getInstance().perform(ApiActions.ContentAction.LikeAdd.toString(), buildMediaParams(media), callback);
    }

    public static void unfollow(User user, Callback callback) {
        Map params = buildFollowParams(user);
        params.put("action", "cancel");
        RequestManager.getInstance().perform(ApiActions.ContentAction.Follow.toString(), params, callback);
    }

    public static boolean isWifiAutoPlay(Context context) {
        String networkType = NetworkUtil.getNetworkType(context);
        // Auto-play is considered only on wifi; any other network type returns false without
        // asking MediaPlayManager.
        if ("wifi".equals(networkType)) {
            return MediaPlayManager.getInstance().isAutoPlay(true);
        }
        return false;
    }

    public static boolean isFlowMedia(Content media) {
        // True for either flow layer type; any other type, including null, gives false.
        return (MediaLayerType.FLOW.equals(media.media.type)) || (MediaLayerType.AP_FLOW.equals(media.media.type));
    }
}
