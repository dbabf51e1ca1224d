/*
 * Wraps the native CacheService used for preloading: one lazily created shared instance sets the
 * download path, the environment and three native callback registrations when it is built, with
 * the test environment off. Requests that expect data store the caller's JNICallback in
 * JNICallbackManager under the decimal text of a find id. The native side later calls
 * onPostDataArrived, onConfigDataSuccess or onConfigDataError with that id. Those handlers turn
 * the text into a JSONObject, pass it to the stored callback once and remove the entry. Download
 * callbacks only log, and the other methods forward one service call and return its status
 * unchanged.
 */
package com.lordalia.occult.DataCenter.JNI;

import com.lordalia.occult.BaseClasses.OS.SystemInfo;
import com.lordalia.occult.DataCenter.JNI.Callbacks.CacheJNICallback;
import com.lordalia.occult.DataCenter.JNI.Callbacks.JNICallback;
import com.lordalia.occult.DataCenter.JNI.Callbacks.JNICallbackManager;
import com.lordalia.occult.JNI.CacheService;
import com.lordalia.occult.Utils.Log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 预加载加速后台服务
public class CacheJNI{

    /**
     * Shared instance, created on the first getInstance call; the field is public, so other code
     * can also read or replace it.
     */
    public static CacheJNI sCacheJNI;

    /**
     * Builds the object on the first call and returns the same one afterwards, so the native setup
     * in the constructor runs once through this path.
     */
    public static CacheJNI getInstance() {
        if(sCacheJNI==null){
            sCacheJNI=new CacheJNI();
        }
        return sCacheJNI;
    }

    private CacheService mService;

    /**
     * mService is always null when a new object starts, so each construction creates a fresh
     * CacheService and runs every setup step below.
     */
    public CacheJNI(){
        if(null==mService){
            LogUtils.d("init CacheService ...");
            mService = new CacheService();
            initialize(SystemInfo.AppFilePath); //设置文件下载会存放的路径
            setEnvironmentVar("android", SystemInfo.VersionName);
            enableTestEnvironment(false);       //是否连接测试环境
            registerPostInfoCb();               //注册获取通用信息的回调函数
            registerConfigInfoCb();             //注册获取首页等信息返回回调函数
            registerResourceCb();               //注册资源下载到本地回调函数
        }
    }

    // 业务接口：获取资讯数据的返回回调函数
    public void onPostDataArrived(int findId, String info) {
        LogUtils.d("CacheJNI onPostDataArrived findId: "+findId+", info: "+info);
        // Keys are the decimal text of the id, e.g. findId 42 looks up "42". The request methods
        // store callbacks with the same conversion, so the keys match.
        JNICallback callback = JNICallbackManager.getInstance().get(findId+"");
        // Only a stored CacheJNICallback is invoked and removed. If the entry is missing or is
        // another JNICallback type, the data goes unused and the manager is left unchanged.
        if(null != callback && callback instanceof CacheJNICallback){
            CacheJNICallback cb = (CacheJNICallback) callback;
            JSONObject json;
            try {
                // Text that is not a valid JSON object becomes an empty JSONObject instead, so the
                // callback still fires, just with no fields.
                json = new JSONObject(info);
            } catch (JSONException e) {
                json = new JSONObject();
            }
            cb.onCacheJNICallback(findId, json);
            // Removing the entry after the call makes each registration one-shot: a second arrival
            // with the same id finds nothing unless it was stored again.
            JNICallbackManager.getInstance().remove(findId+"");
        }
    }

    // 业务接口：获取首页信息以及活动、新人引导信息的成功返回回调函数
    public void onConfigDataSuccess(int findId, int type, String info) {
        // type is only logged; the callback receives findId and the parsed JSON, the same shape
        // onPostDataArrived delivers.
        LogUtils.d("CacheJNI onConfigDataSuccess findId: "+findId+", type: "+type+", info: "+info);
        // Finds the entry that findConfigRealtimeInfo or findConfigStorageInfo stored under the id
        // from GetConfigFindId.
        JNICallback callback = JNICallbackManager.getInstance().get(findId+"");
        if(null != callback && callback instanceof CacheJNICallback){
            CacheJNICallback cb = (CacheJNICallback) callback;
            JSONObject json;
            try {
                json = new JSONObject(info);
            } catch (JSONException e) {
                json = new JSONObject();
            }
            cb.onCacheJNICallback(findId, json);
            JNICallbackManager.getInstance().remove(findId+"");
        }
    }

    // 业务接口：获取首页信息以及活动、新人引导信息的失败返回回调函数
    public void onConfigDataError(int findId, int type, int errorCode, String errorStr) {
        LogUtils.d("CacheJNI onConfigDataError findId: "+findId+", errorCode: "+errorCode+", errorStr: "+errorStr);
        // The callback stored under findId gets the error as an error envelope, then is removed.
        JNICallback callback = JNICallbackManager.getInstance().get(findId+"");
        if(null != callback && callback instanceof CacheJNICallback){
            JSONObject json = new JSONObject();
            try {
                // If a put throws, the exception is ignored and the callback still receives
                // whatever keys were added before it.
                json.put("status", "error").put("errorLevel", errorCode).put("message", errorStr);
            } catch (JSONException e) {
            }
            ((CacheJNICallback) callback).onCacheJNICallback(findId, json);
            JNICallbackManager.getInstance().remove(findId+"");
        }
    }

    // 业务接口：下载数据到本地的成功回调函数
    public void onDLResSuccess(int resourceType, String resUrl) {
        // The download callbacks only log and consult no JNICallback, so callers of
        // downloadPostResource and downloadConfigResource hear nothing back through this class.
        LogUtils.d("CacheJNI onDLResSuccess type: "+resourceType+", url: "+resUrl);
    }

    // 业务接口：下载数据到本地的进度回调函数
    public void onDLResProgress(int resourceType, String resUrl, long delBytes, long curDelBytes, long totalBytes) {
        LogUtils.d("CacheJNI onDLResProgress type: "+resourceType+", url: "+resUrl+", bytesReceived: "+delBytes+
                ", totalBytesReceived: "+curDelBytes+", totalBytesExpected: "+totalBytes);
    }

    // 业务接口：下载数据到本地的错误回调函数
    public void onDLResError(int resourceType, String resUrl, int errorCode, int errorCodeInternal, String errorStr) {
        LogUtils.d("CacheJNI onDLResError type: "+resourceType+", url: "+resUrl+
                ", errorCode: "+errorCode+ ", errorCodeInternal: "+errorCodeInternal+", errorStr: "+errorStr);
    }

    // JNI接口: 启用测试环境
    public int enableTestEnvironment(boolean isEnable) {
        // Returns the native status unchanged; the constructor passes false and ignores the
        // result.
        int state = mService.EnableTestEnvironment(isEnable);
        LogUtils.d("CacheJNI enableTestEnvironment state: "+state+", isEnable: "+isEnable);
        return state;
    }

    // JNI接口: 初始化设置文件下载目录
    public int initialize(String localPath) {
        int state = mService.Initialize(localPath);
        LogUtils.d("CacheJNI initialize state: "+state+", path: "+localPath);
        return state;
    }

    // JNI接口: 设置环境相关参数的接口，操作系统类型，客户端版本
    public int setEnvironmentVar(String osType, String appVersion) {
        int state = mService.SetEnvironmentVar(osType, appVersion);
        LogUtils.d("CacheJNI setEnvironmentVar state: "+state+", osType: "+osType+", appVersion: "+appVersion);
        return state;
    }

    // 在线业务接口: 设置用户相关参数的接口，用户令牌，用户编号
    public int setUserInfo(String userToken, long uid) {
        // The token stays out of the log; only the status and uid are written.
        int state = mService.SetUserInfo(userToken, uid);
        LogUtils.d("CacheJNI setUserInfo state: "+state+", uid: "+uid);
        return state;
    }

    // 在线业务接口: 注册获取通用信息的返回回调函数
    public int registerPostInfoCb() {
        int state = mService.RegisterPostInfoCb();
        LogUtils.d("CacheJNI registerPostInfoCb state: "+state);
        return state;
    }

    // 在线业务接口: 注册获取首页等信息返回回调函数
    public int registerConfigInfoCb() {
        int state = mService.RegisterConfigInfoCb();
        LogUtils.d("CacheJNI registerConfigInfoCb state: "+state);
        return state;
    }

    // 在线业务接口: 注册资源下载到本地回调函数
    public int registerResourceCb() {
        int state = mService.RegisterResourceCb();
        LogUtils.d("CacheJNI registerResourceCb state: "+state);
        return state;
    }

    // 在线业务接口: 通用接口：下拉获取资讯的接口
    public int findPostWithDropdown(int tagInfoId, int number, JNICallback callback) {
        // The native return value serves as the find id. It becomes the manager key, so a later
        // onPostDataArrived with that id reaches this callback.
        int state = mService.FindPostWithDropdown(tagInfoId, number);
        LogUtils.d("CacheJNI findPostWithDropdown state: "+state+", tagId: "+tagInfoId+", number: "+number+", callback:"+callback);
        // The callback is stored under whatever value came back, with no check on it.
        JNICallbackManager.getInstance().put(state+"", callback);
        return state;
    }

    // 在线业务接口: 通用接口：上拉获取资讯数据
    public int findPostWithUpglide(int tagInfoId, int number, JNICallback callback) {
        // Keyed the same way as findPostWithDropdown: the returned value is the key that
        // onPostDataArrived later looks up.
        int state = mService.FindPostWithUpglide(tagInfoId, number);
        LogUtils.d("CacheJNI findPostWithUpglide state: "+state+", tagId: "+tagInfoId+", number: "+number+", callback:"+callback);
        JNICallbackManager.getInstance().put(state+"", callback);
        return state;
    }

    // 在线业务接口: 通用接口：下载资讯的通用资源文件到本地
    public int downloadPostResource(String remoteUrl) {
        int state = mService.DownloadPostResource(remoteUrl);
        LogUtils.d("CacheJNI downloadPostResource state: "+state+", url: "+remoteUrl);
        return state;
    }

    // 在线业务接口: 获取首页等实时变化的信息接口
    public int findConfigRealtimeInfo(int type, JNICallback callback) {
        // Unlike the post lookups, the id is fetched by a separate call before the request. The
        // callback is stored before FindConfigRealtimeInfo runs, so it is already in place for any
        // reply tied to that id.
        int findId = mService.GetConfigFindId();
        LogUtils.d("CacheJNI getConfigFindId findId: "+findId);
        JNICallbackManager.getInstance().put(findId+"", callback);
        int state = mService.FindConfigRealtimeInfo(type);
        LogUtils.d("CacheJNI findConfigRealtimeInfo state: "+state+", type: "+type+", callback:"+callback);
        // Returns the request status, not the find id used as the key.
        return state;
    }

    // 在线业务接口: 获取活动、新人引导等实时不变化的信息接口
    public int findConfigStorageInfo(int type, JNICallback callback) {
        // Same order as findConfigRealtimeInfo: fetch the id, store the callback, then send the
        // request.
        int findId = mService.GetConfigFindId();
        LogUtils.d("CacheJNI getConfigFindId findId: "+findId);
        JNICallbackManager.getInstance().put(findId+"", callback);
        int state = mService.FindConfigStorageInfo(type);
        LogUtils.d("CacheJNI findConfigStorageInfo state: "+state+", type: "+type+", callback:"+callback);
        return state;
    }

    // 在线业务接口: 下载实时与不变动信息的通用资源文件到本地
    public int downloadConfigResource(int type, String remoteUrl) {
        int state = mService.DownloadConfigResource(type, remoteUrl);
        LogUtils.d("CacheJNI downloadConfigResource state: "+state+", type: "+type+", url: "+remoteUrl);
        return state;
    }

    // JNI接口: 释放服务
    public int unInitialize() {
        // Neither mService nor the shared instance is cleared, so getInstance keeps returning this
        // object afterwards.
        int state = mService.UnInitialize();
        LogUtils.d("CacheJNI unInitialize state: "+state);
        return state;
    }

    // 独立接口，获取资讯数据的长度接口
    public long getPostDataLength() {
        long dataLength = mService.GetPostDataLength();
        LogUtils.d("CacheJNI getPostDataLength dataLength: "+dataLength);
        return dataLength;
    }

    // 独立接口，清除资讯数据的接口
    public int clearPostDatas() {
        int state = mService.ClearPostDatas();
        LogUtils.d("CacheJNI clearPostDatas state: "+state);
        return state;
    }
}
