/*
 * Wraps the native CacheService in a lazily created shared instance and pairs each asynchronous
 * native query with a caller callback through CallbackRegistry. Construction sets up the native
 * side in a fixed order: storage path, environment values, test flag, then the four result
 * channels. Each query method takes a find id from the native side, registers the callback under a
 * key built from it, then starts the query; the on* methods look the callback up by the same key,
 * hand it parsed JSON and unregister it. Post and config queries use the bare id as key, while
 * uploader, search and user-list requests use the "SRV_TYPE_" prefix.
 */
package com.lordalia.occult.cache;

import com.bg.library.app.SystemInfo;
import com.lordalia.occult.JNI.CacheService;
import com.lordalia.occult.service.callback.BaseCallback;
import com.lordalia.occult.service.callback.CallbackRegistry;
import com.lordalia.occult.service.callback.JsonCallback;
import com.lordalia.occult.config2.EnvFlag;
import com.lordalia.occult.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {

    /**
     * Native handle that every API method delegates to; the constructor sets it before any other
     * call, so those methods need a constructed object.
     */
    private CacheService jni;

    /**
     * Shared instance filled by getInstance(); it is public and mutable, so other code can also
     * read or replace it directly.
     */
    public static CacheManager instance;

    public CacheManager() {
        // jni is always null on a new object, so this setup block runs on every construction, and
        // the register*Cb() calls here are the only automatic registration of the result channels.
        if (jni == null) {
            DebugLog.debug("init CacheService ...");
            jni = new CacheService();

            initialize(SystemInfo.dataPath);

            // Reports the OS as the literal "android", with the app version and device id taken
            // from SystemInfo.
            setEnvironmentVar("android", SystemInfo.versionName, SystemInfo.androidId);

            enableTestEnvironment(EnvFlag.isTest);

            registerPostInfoCb();
            registerConfigInfoCb();
            registerResourceCb();
            registerRequireCb();
        }
    }

    public static CacheManager getInstance() {
        // Builds the shared instance on first use; later calls return the same object, so native
        // setup and channel registration run once unless instance is replaced.
        if (instance == null) {
            instance = new CacheManager();
        }

        return instance;
    }

    /** CacheService API */
    public int enableFindPostStorage(int tagId) {
        // Passes the tag id through and returns the native status code unchanged.
        int result = jni.EnableFindPostStorage(tagId);
        DebugLog.debug("CacheJNI enableFindPostStorage state: " + result
                + ", tagId: " + tagId);
        return result;
    }

    public int findPostRealtimeInfo(int tagId, int findActionType, BaseCallback callback) {
        // Returns the native status, not the find id; the callback stays registered under the bare
        // id until onPostDataArrived delivers a result for it.
        int findId = jni.GetPostFindId();
        // The callback is registered before the native query starts, so a result carrying this id
        // can find it.
        CallbackRegistry.getInstance().register("" + findId, callback);
        int result = jni.FindPostRealtimeInfo(tagId, findActionType);
        DebugLog.debug("CacheJNI findPostRealTimeInfo state: " + result
                + ", tagId: " + tagId + ", findActionType: " + findActionType
                + ", callback:" + callback);
        return result;
    }

    public int findConfigRealtimeInfo(int configType, BaseCallback callback) {
        // Config queries register under the bare id, which both onConfigDataSuccess and
        // onConfigDataError look up.
        int findId = jni.GetConfigFindId();
        DebugLog.debug("CacheJNI getConfigFindId findId: " + findId);
        CallbackRegistry.getInstance().register("" + findId, callback);
        int result = jni.FindConfigRealtimeInfo(configType);
        DebugLog.debug("CacheJNI findConfigRealtimeInfo state: " + result
                + ", type: " + configType
                + ", callback:" + callback);
        return result;
    }

    public int getUploaderContent(long uploaderId, int pos, BaseCallback callback) {
        // Unlike the post and config queries, this returns the find id rather than the native
        // status, so the caller can match the later onRequireDataArrived result; pos goes to the
        // native side as is.
        int findId = jni.GetRequireFindId();
        DebugLog.debug("CacheJNI GetRequireFindId findId: " + findId);
        CallbackRegistry.getInstance().register("SRV_TYPE_" + findId, callback);
        int result = jni.GetUploaderContent(uploaderId, pos);
        DebugLog.debug("CacheJNI GetUploaderContent state: " + result
                + ", callback:" + callback);
        return findId;
    }

    public int getUploaderInfo(long uploaderId, BaseCallback callback) {
        // Returns the find id; the result comes back through onRequireDataArrived under the
        // "SRV_TYPE_" key.
        int findId = jni.GetRequireFindId();
        DebugLog.debug("CacheJNI GetRequireFindId findId: " + findId);
        CallbackRegistry.getInstance().register("SRV_TYPE_" + findId, callback);
        int result = jni.GetUploaderInfo(uploaderId);
        DebugLog.debug("CacheJNI GetUploaderInfo state: " + result
                + ", callback:" + callback);
        return findId;
    }


    public int initialize(String cache_path) {
        // Called by the constructor with SystemInfo.dataPath; returns the native status.
        int result = jni.Initialize(cache_path);
        DebugLog.debug("CacheJNI initialize state: " + result + ", path: " + cache_path);
        return result;
    }

    public int setUserInfo(String token, long userId) {
        int result = jni.SetUserInfo(token, userId);
        // The token is logged as "***" when present and as null when absent, so its value never
        // appears in this log line.
        DebugLog.debug("CacheJNI setUserInfo state: " + result + ", userToken: " +
                (token == null ? null : "***") + ", uid: " + userId);
        return result;
    }


    public int searchUploader(String key, BaseCallback callback) {
        // Returns the find id. The callback is registered before the key is encoded, so an
        // encoding problem does not prevent registration.
        int findId = jni.GetRequireFindId();
        DebugLog.debug("CacheJNI GetRequireFindId findId: " + findId);
        CallbackRegistry.getInstance().register("SRV_TYPE_" + findId, callback);

        String keyToSearch = key;
        try {
            // Percent-encodes the key; for example "a b&c" becomes "a+b%26c". If UTF-8 is
            // unsupported the raw key is sent, and the log below always prints the original key.
            keyToSearch = URLEncoder.encode(key, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int result = jni.SearchUploader(keyToSearch);
        DebugLog.debug("CacheJNI SearchUploader state: " + result
                + ", key:" + key
                + ", callback:" + callback);
        return findId;
    }

    public int setEnvironmentVar(String osType, String appVersion, String machineId) {
        int result = jni.SetEnvironmentVar(osType, appVersion, machineId);
        DebugLog.debug("CacheJNI setEnvironmentVar state: " + result
                + ", osType: " + osType
                + ", appVersion: " + appVersion
                + ", machineId: " + machineId);
        return result;
    }

    public int enableTestEnvironment(boolean debug) {
        // Passes the test flag (EnvFlag.isTest at construction) to the native side and returns its
        // status.
        int result = jni.EnableTestEnvironment(debug);
        DebugLog.debug("CacheJNI enableTestEnvironment state: " + result
                + ", isEnable: " + debug);
        return result;
    }

    //==================================================

    //callback
    public void onRequireDataArrived(int findId, int funcId, int status, String json_info) {
        // Handles results for require-type requests made by getUploaderInfo, getUploaderContent,
        // searchUploader and the user-list methods; funcId is not used, and status is only logged.
        DebugLog.debug("CacheJNI OnRequireDataArrived findId: " + findId
                + ", status: " + status
                + ", info: " + json_info);
        BaseCallback callback = CallbackRegistry.getInstance().get("SRV_TYPE_" + findId);
        // Only a JsonCallback is invoked and then unregistered; an unknown id or a callback of
        // another type leaves the registry unchanged.
        if (callback != null && callback instanceof JsonCallback) {
            JsonCallback jsonCallback = (JsonCallback) callback;
            JSONObject json;
            try {
                json = new JSONObject(json_info);

            } catch (JSONException e) {
                // Unparsable info yields an empty object, so the callback still receives a
                // JSONObject instead of nothing.
                json = new JSONObject();
            }
            jsonCallback.onResult(findId, json);
            // Removed right after delivery, so each registration serves a single result.
            CallbackRegistry.getInstance().unregister("SRV_TYPE_" + findId);
        }
    }

    public void onConfigDataSuccess(int findId, int type, String info) {
        DebugLog.debug("CacheJNI onConfigDataSuccess findId: " + findId
                + ", type: " + type
                + ", info: " + info);
        // Config results use the bare-id key set by findConfigRealtimeInfo and
        // findConfigStorageInfo; type is only logged.
        BaseCallback callback = CallbackRegistry.getInstance().get("" + findId);
        if (callback != null && callback instanceof JsonCallback) {
            JsonCallback jsonCallback = (JsonCallback) callback;
            JSONObject json;
            try {
                json = new JSONObject(info);

            } catch (JSONException e) {
                json = new JSONObject();
            }
            jsonCallback.onResult(findId, json);
            CallbackRegistry.getInstance().unregister("" + findId);
        }
    }

    public void onPostDataArrived(int findId, String info) {
        DebugLog.debug("CacheJNI onPostDataArrived findId: " + findId + ", info: " + info);
        // Post results use the bare-id key set by findPostRealtimeInfo and findPostStorageInfo,
        // with the same parse fallback and one-shot removal as the other result handlers.
        BaseCallback callback = CallbackRegistry.getInstance().get("" + findId);
        if (callback != null && callback instanceof JsonCallback) {
            JsonCallback jsonCallback = (JsonCallback) callback;
            JSONObject json;
            try {
                json = new JSONObject(info);

            } catch (JSONException e) {
                json = new JSONObject();
            }
            jsonCallback.onResult(findId, json);
            CallbackRegistry.getInstance().unregister("" + findId);
        }

    }

    public void onDLResError(int errorType, String url, int errorCode, int errorCodeInternal, String errorStr) {
        // Download errors are only logged; no callback is looked up or notified.
        DebugLog.debug("CacheJNI onDLResError type: " + errorType
                + ", url: " + url
                + ", errorCode: " + errorCode + ", errorCodeInternal: " + errorCodeInternal + ", errorStr: " + errorStr);
    }

    public void onDLResProgress(int type, String url, long bytesReceived, long totalBytesReceived, long totalBytesExpected) {
        // Progress is only logged and never forwarded to callers.
        DebugLog.debug("CacheJNI onDLResProgress type: " + type + ", url: " + url
                + ", bytesReceived: " + bytesReceived
                + ", totalBytesReceived: " + totalBytesReceived
                + ", totalBytesExpected: " + totalBytesExpected);
    }

    //==================================================

    /** CacheService API */
    public int registerPostInfoCb() {
        // Already called by the constructor; calling it again repeats the native registration and
        // returns its status.
        int result = jni.RegisterPostInfoCb();
        DebugLog.debug("CacheJNI registerPostInfoCb state: " + result);
        return result;
    }

    public int clearPostDatas(int tagId) {
        // Clears the stored post data for one tag id and returns the native status.
        int result = jni.ClearPostDatas(tagId);
        DebugLog.debug("CacheJNI clearPostDatas state: " + result + ", tagId: " + tagId);
        return result;
    }

    public int findPostStorageInfo(int tagId, int findActionType, BaseCallback callback) {
        // Same flow as findPostRealtimeInfo but uses FindPostStorageInfo; returns the native
        // status, and the result arrives through onPostDataArrived.
        int findId = jni.GetPostFindId();
        CallbackRegistry.getInstance().register("" + findId, callback);
        int result = jni.FindPostStorageInfo(tagId, findActionType);
        DebugLog.debug("CacheJNI findPostStorageInfo state: " + result
                + ", tagId: " + tagId + ", findActionType: " + findActionType
                + ", callback:" + callback);
        return result;
    }


    public int findConfigStorageInfo(int configType, BaseCallback callback) {
        // Same flow as findConfigRealtimeInfo but uses FindConfigStorageInfo; returns the native
        // status.
        int findId = jni.GetConfigFindId();
        DebugLog.debug("CacheJNI getConfigFindId findId: " + findId);
        CallbackRegistry.getInstance().register("" + findId, callback);
        int result = jni.FindConfigStorageInfo(configType);
        DebugLog.debug("CacheJNI findConfigStorageInfo state: " + result
                + ", type: " + configType
                + ", callback:" + callback);
        return result;
    }

    public void onConfigDataError(int findId, int type, int errorCode, String info) {
        DebugLog.debug("CacheJNI onConfigDataError findId: " + findId
                + ", errorCode: " + errorCode + ", errorStr: " + info);
        // The registered callback gets the error as an error envelope, then is unregistered.
        BaseCallback callback = CallbackRegistry.getInstance().get("" + findId);
        if (callback != null && callback instanceof JsonCallback) {
            // For errorCode 3 and info "timeout" the callback receives
            // {"status":"error","errorLevel":3,"message":"timeout"}; a failing put is ignored, and
            // the partly filled object is still delivered. type is only logged.
            JSONObject json = new JSONObject();
            try {
                json.put("status", "error").put("errorLevel", errorCode).put("message", info);
            } catch (JSONException e) {
            }
            ((JsonCallback) callback).onResult(findId, json);
            CallbackRegistry.getInstance().unregister("" + findId);
        }
    }

    public void onDLResSuccess(int type, String url) {
        // Download success is only logged.
        DebugLog.debug("CacheJNI onDLResSuccess type: " + type + ", url: " + url);
    }

    public int registerConfigInfoCb() {
        int result = jni.RegisterConfigInfoCb();
        DebugLog.debug("CacheJNI registerConfigInfoCb state: " + result);
        return result;
    }

    public int getUserCommentList(int pos, BaseCallback callback) {
        // Returns the find id; pos goes to the native side unchanged, and the result comes through
        // onRequireDataArrived.
        int findId = jni.GetRequireFindId();
        DebugLog.debug("CacheJNI GetRequireFindId findId: " + findId);
        CallbackRegistry.getInstance().register("SRV_TYPE_" + findId, callback);
        int result = jni.GetUserCommentList(pos);
        DebugLog.debug("CacheJNI GetUserCommentList state: " + result
                + ", callback:" + callback);
        return findId;
    }

    public int registerResourceCb() {
        int result = jni.RegisterResourceCb();
        DebugLog.debug("CacheJNI registerResourceCb state: " + result);
        return result;
    }

    public int getUserLikeList(int pos, BaseCallback callback) {
        // Same require flow as getUserCommentList: registers under "SRV_TYPE_" plus the find id
        // and returns that id.
        int findId = jni.GetRequireFindId();
        DebugLog.debug("CacheJNI GetRequireFindId findId: " + findId);
        CallbackRegistry.getInstance().register("SRV_TYPE_" + findId, callback);
        int result = jni.GetUserLikeList(pos);
        DebugLog.debug("CacheJNI GetUserLikeList state: " + result
                + ", callback:" + callback);
        return findId;
    }


    public int registerRequireCb() {
        // Registers the channel that onRequireDataArrived depends on; the constructor already
        // calls it.
        int result = jni.RegisterRequireCb();
        DebugLog.debug("CacheJNI registerRequireCb state: " + result);
        return result;
    }

    public int getUserCollectList(int pos, BaseCallback callback) {
        // Same require flow as getUserCommentList, with GetUserCollectList as the native call.
        int findId = jni.GetRequireFindId();
        DebugLog.debug("CacheJNI GetRequireFindId findId: " + findId);
        CallbackRegistry.getInstance().register("SRV_TYPE_" + findId, callback);
        int result = jni.GetUserCollectList(pos);
        DebugLog.debug("CacheJNI GetUserCollectList state: " + result
                + ", callback:" + callback);
        return findId;
    }

    /** CacheService API */
    public long getPostDataLength() {
        // Returns the native length as reported; nothing here checks or converts it.
        long length = jni.GetPostDataLength();
        DebugLog.debug("CacheJNI getPostDataLength dataLength: " + length);
        return length;
    }

    public int clearAllPostDatas() {
        // Unlike clearPostDatas, this takes no tag id; returns the native status.
        int result = jni.ClearAllPostDatas();
        DebugLog.debug("CacheJNI clearAllPostDatas state: " + result);
        return result;
    }
}
