/*
 * OperationPerformer that owns the user state. One shared login transformer runs on the result of
 * each of the five LoginAction tasks. It stores uid and token in UserData, saves the token through
 * Saver and CacheManager, and then posts a login event. Profile update and portrait upload are
 * synchronous tasks that call the user-center URLs. A second transformer refreshes the profile
 * fields after a successful update, and getData exposes the single UserData.
 */
package com.lordalia.occult.core.user;

import com.bg.library.event.EventBus;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.bg.library.operation.OperationPerformer;
import com.bg.library.operation.Task;
import com.bg.library.operation.Transformer;
import com.lordalia.occult.Utils.Localize.Saver;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户数据：登录结果、资料修改和头像上传
 */
public class UserRouter extends OperationPerformer {

    /**
     * Both URLs are built once, when the class loads, from ServerUrls.ucenterUrl.
     */
    private static String updateUrl = ServerUrls.ucenterUrl + "user/edit/update.do";
    private static String uploadUrl = ServerUrls.ucenterUrl + "user/edit/upload.do";

    /**
     * One instance for the router's lifetime; the login and profile transformers both write into
     * it.
     */
    private UserData data = new UserData();

    public UserRouter() {
        Transformer login = new Transformer() {
            @Override
            public OperationData transform(String taskName, OperationData result) {
                // Null or failed results pass through untouched.
                if (result != null && result.isSuccess()) {
                    data.setLoginData(result);
                    // Checked after setLoginData, so a reply with a null token stores nothing and
                    // posts no event.
                    if (data.isLogin()) {
                        Saver.set("KEY_TOKEN", data.token);
                        // Long.parseLong throws on a uid that is not a number, and it does so
                        // before the event is posted.
                        CacheManager.getInstance().setUserInfo(data.token, Long.parseLong(data.uid));
                        // 登录成功以后执行回调
                        EventBus.getInstance().post("EventBus.login.OnUserLogin", taskName);
                    }
                }
                return result;
            }
        };
        for (ApiActions.LoginAction action : new ApiActions.LoginAction[]{ApiActions.LoginAction.LoginWithPhone,
                ApiActions.LoginAction.LoginWithWeChat, ApiActions.LoginAction.LoginWithQQ,
                ApiActions.LoginAction.LoginWithSina, ApiActions.LoginAction.LoginWithAuto}) {
            // Every login route shares this one transformer, so each route updates data the same
            // way.
            addTransformer(action.toString(), login);
        }
        addTask(ApiActions.ProfileAction.UserInfoUpdate.toString(), new Task<Map<String, Object>>() {
            @Override
            public OperationData run(String taskName, Map<String, Object> params, Callback callback) {
                // isAsync is false, so this runs on the submitting thread; params go unchanged to
                // ApiClient.post and the reply is wrapped as ResponseData.
                return new ResponseData(ApiClient.post(updateUrl, params));
            }

            @Override
            public boolean isAsync() {
                return false;
            }
        });
        addTransformer(ApiActions.ProfileAction.UserInfoUpdate.toString(), new Transformer() {
            @Override
            public OperationData transform(String taskName, OperationData result) {
                if (result != null && result.isSuccess()) {
                    // Only profile fields change; token and the login state are kept.
                    data.setUserInfoUpdateData(result);
                }
                return result;
            }
        });
        addTask(ApiActions.ProfileAction.UserImageUpload.toString(), new Task<File>() {
            @Override
            public OperationData run(String taskName, File file, Callback callback) {
                Map<String, String> params = new HashMap<>();
                // The token is read from Saver, not from data, so the upload uses the last saved
                // login.
                params.put("token", Saver.getString("KEY_TOKEN", ""));
                params.put("imgType", "portrait");
                ResponseData result = new ResponseData();
                result.setJsonString(ApiClient.upload(file, "picture", uploadUrl, params));
                // 服务器返回的data字符串改为 {"url": ...}
                if (result.isSuccess()) {
                    // For example, a reply whose data holds the portrait URL string gains a url
                    // key with the same value; failed replies are returned as parsed.
                    result.put("url", result.getString("data"));
                }
                return result;
            }

            @Override
            public boolean isAsync() {
                return false;
            }
        });
    }

    @Override
    public OperationData getData() {
        // Returns the live instance that the transformers keep updating.
        return data;
    }
}
