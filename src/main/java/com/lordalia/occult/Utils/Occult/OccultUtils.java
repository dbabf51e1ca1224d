/*
 * Gates actions on the user being logged in and sends like and follow requests through
 * DataCenter.perform, building each parameter map from the current UserData token and the given
 * ContentData. The three like calls share one map and differ by operation name, while the three
 * follow calls all use "Follow" and differ by an "action" entry. Results reach the caller only
 * through the supplied callback.
 */
package com.lordalia.occult.Utils.Occult;

import android.content.Context;

import com.lordalia.occult.DataCenter.Config.DataType;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.Home.SubData.ContentData;
import com.lordalia.occult.DataCenter.User.UserData;
import com.lordalia.occult.UI.Login.LoginModeActivity;
import com.lordalia.occult.Utils.Log.ToastUtils;
import com.lordalia.occult.Utils.UI.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class OccultUtils {

    /**
     * When logged out, this shows a prompt and opens the login screen before returning false, so
     * callers can simply stop on false.
     */
    public static boolean isLogin(Context context) {
        UserData userData = (UserData) DataCenter.get().getData(DataType.UserData);

        if (!userData.isLogin()) {
            ToastUtils.show(context, "请登录");
            ActivityUtils.pushActivity(context, LoginModeActivity.class);
        }

        return userData.isLogin();
    }

    // like
    public static void attemptIsLiked(ContentData contentData, DataCenter.Callback callback) {
        DataCenter.get().perform("IsLiked", getLikeParams(contentData), callback);
    }

    public static void attemptAddLike(ContentData contentData, DataCenter.Callback callback) {
        DataCenter.get().perform("LikeAdd", getLikeParams(contentData), callback);
    }

    public static void attemptCancelLike(ContentData contentData, DataCenter.Callback callback) {
        DataCenter.get().perform("LikeCancel", getLikeParams(contentData), callback);
    }
    public static Map<String, String> getLikeParams(ContentData contentData) {
        UserData userData = (UserData) DataCenter.get().getData(DataType.UserData);

        Map<String, String> params = new HashMap<>();
        params.put("mediaId", contentData.id);
        params.put("token", userData.token);
        // The millisecond timestamp is taken when the map is built, so each request carries a
        // fresh ts value.
        params.put("ts", String.valueOf(System.currentTimeMillis()));

        return params;
    }


    // follow
    public static void attemptIsFollow(ContentData contentData, DataCenter.Callback callback) {
        Map<String, String> params = getFollowParams(contentData);
        // getFollowParams returns a new map on each call, so this action entry never carries over
        // to another request.
        params.put("action", "check");
        DataCenter.get().perform("Follow", params, callback);
    }

    public static void attemptAddFollow(ContentData contentData, DataCenter.Callback callback) {
        Map<String, String> params = getFollowParams(contentData);
        params.put("action", "add");
        DataCenter.get().perform("Follow", params, callback);
    }

    public static void attemptCancelFollow(ContentData contentData, DataCenter.Callback callback) {
        Map<String, String> params = getFollowParams(contentData);
        params.put("action", "cancel");
        DataCenter.get().perform("Follow", params, callback);
    }

    public static Map<String, String> getFollowParams(ContentData contentData) {
        UserData userData = (UserData) DataCenter.get().getData(DataType.UserData);

        Map<String, String> params = new HashMap<>();
        params.put("token", userData.token);
        // contentData.user must be set, since its uid names the account being followed.
        params.put("followUid", contentData.user.uid);
        params.put("type", "MEDIA");

        return params;
    }


}
