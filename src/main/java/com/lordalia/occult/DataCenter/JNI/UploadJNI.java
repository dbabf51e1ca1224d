/*
 * Wraps the native UploadFunction: a lazily created shared instance initializes it and turns the
 * test environment off when it is built. Upload results arrive through onUploadSuccess,
 * onUploadProgress and onUploadError. Each logs and posts one value on the EventBus under a fixed
 * event name: the CDN path, a whole-number percentage or the error code. The remaining methods
 * forward one call each and return the native status.
 */
package com.lordalia.occult.DataCenter.JNI;

import com.lordalia.occult.EventCenter.EventBus;
import com.lordalia.occult.JNI.UploadFunction;
import com.lordalia.occult.Utils.Log.LogUtils;

// 上传文件后台服务
public class UploadJNI{

    public static UploadJNI sUploadJNI;

    /**
     * Built on the first call; later calls reuse it, so the native setup in the constructor is not
     * repeated through this path.
     */
    public static UploadJNI getInstance() {
        if(sUploadJNI==null){
            sUploadJNI=new UploadJNI();
        }
        return sUploadJNI;
    }

    private UploadFunction mService;

    public UploadJNI(){
        if(null==mService){
            LogUtils.d("init UploadService ...");
            mService = new UploadFunction();
            initialize();
            enableTestEnvironment(false); // 是否连接测试环境
        }
    }

    // 业务接口：上传成功回调函数
    public void onUploadSuccess(int iUploadKey, String cdnPath) {
        LogUtils.d("UploadJNI onUploadSuccess uploadKey: " + iUploadKey + ", fileCDN: " + cdnPath);
        // Only cdnPath is posted; the upload key appears only in the log.
        EventBus.getInstance().postEvent("EventBus.event.jni.OnUploadSuccess", cdnPath);
    }

    // 业务接口：上传进度回调函数
    public void onUploadProgress(int iUploadKey, int iTotal, int iCurrSize) {
        LogUtils.d("UploadJNI onUploadProgress uploadKey: " + iUploadKey + ", totalBytes: " + iTotal + ", currentBytes: " + iCurrSize);
        // The 100L literal makes the product a long, so a current size such as 30,000,000 times
        // 100 stays in range. The division truncates: 512 of 2048 gives 25, and 2047 of 2048 gives
        // 99.
        long percent =  iCurrSize*100L/iTotal;
        EventBus.getInstance().postEvent("EventBus.event.jni.OnUploadProgress", percent);
    }

    // 业务接口：上传失败回调函数
    public void onUploadError(int iUploadKey, int iErrorCode, String errorStr) {
        LogUtils.d("UploadJNI onUploadError uploadKey: " + iUploadKey + ", errorCode: " + iErrorCode + ", errorStr: " + errorStr);
        // Listeners receive only the error code; errorStr stays in the log.
        EventBus.getInstance().postEvent("EventBus.event.jni.OnUploadError", iErrorCode);
    }

    // JNI接口: 启用测试环境
    public int enableTestEnvironment(boolean isEnable) {
        int state = mService.EnableTestEnvironment(isEnable);
        LogUtils.d("UploadJNI enableTestEnvironment state: "+state+", isEnable: "+isEnable);
        return state;
    }

    // JNI接口: 启动初始化
    public int initialize() {
        int state = mService.Initialize();
        LogUtils.d("UploadJNI initialize state: "+state);
        return state;
    }

    // 在线业务接口: 设置用户令牌
    public int setUserInfo(String token) {
        // The token is not logged, only the status.
        int state = mService.SetUserInfo(token);
        LogUtils.d("UploadJNI setUserInfo state: "+state);
        return state;
    }

    // 在线业务接口: 上传文件: 文件路径, 网络路径
    public int uploadFile(String filepath, String remotepath) {
        int state = mService.UploadFile(filepath, remotepath);
        LogUtils.d("UploadJNI uploadFile state: " + state+", filePath: "+filepath+", netDir: "+remotepath);
        return state;
    }

    // 在线业务接口: 结束上传: 上传标记
    public int stopUpload(int iUploadKey) {
        // iUploadKey is passed straight through, and the log records the status and key.
        int state = mService.StopUpload(iUploadKey);
        LogUtils.d("UploadJNI stopUpload state: "+state+", key: "+iUploadKey);
        return state;
    }

    // 在线业务接口: 停止JNI服务
    public int unInitialize() {
        int state = mService.UnInitialize();
        LogUtils.d("UploadJNI stopUpload state: "+state);
        return state;
    }
}
