/*
 * Wraps a native communication service behind a lazily created shared object and logs each
 * exchange with it. Construction creates the CommService, then calls initialize with an OS type
 * code and the device id, package name and version code from SystemInfo, then calls
 * enableTestEnvironment with EnvFlag.isTest, in that order. Each wrapper method forwards to the
 * service and returns its status code after logging it. The on…Callback methods keep no state and
 * do nothing except write their arguments to the debug log.
 */
package com.lordalia.occult.cache;

import com.bg.library.app.SystemInfo;
import com.lordalia.occult.JNI.CommService;
import com.lordalia.occult.config2.EnvFlag;
import com.lordalia.occult.util.DebugLog;

public class CommManager {

    public static CommManager instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static CommManager getInstance() {
        if (instance == null) {
            instance = new CommManager();
        }
        return instance;
    }

    public CommManager() {
        if (service == null) {
            DebugLog.debug("init CommService ...");
            service = new CommService();
            // versionCode becomes a string by concatenating an empty string; the 2 is passed
            // through unchanged as osType.
            initialize(2, SystemInfo.androidId, SystemInfo.packageName, SystemInfo.versionCode + "");
            enableTestEnvironment(EnvFlag.isTest);
        }
    }

    private CommService service;

    /**
     * Returns the native Initialize status code as it comes. The method logs the code but does not
     * check it, so callers decide what a failure code means.
     */
    public int initialize(int osType, String mid, String appName, String appVersion) {
        int code = service.Initialize(osType, mid, appName, appVersion);

        DebugLog.debug("CommJNI initialize state: " + code
                + ", osType: " + osType
                + ", mid: " + mid
                + ", appName: " + appName
                + ", appVersion: " + appVersion);
        return code;
    }

    /**
     * Forwards the flag to the native service and returns its status code, logging both.
     */
    public int enableTestEnvironment(boolean isEnable) {
        int code = service.EnableTestEnvironment(isEnable);
        DebugLog.debug("CommJNI enableTestEnvironment state: " + code
                        + ", isEnable: " + isEnable
        );
        return code;
    }

    /**
     * 服务端带宽大小检测
     * @param countBandWidth
     * @param lastDelay
     */
    public void onBandwidthCallback(float countBandWidth, float lastDelay) {
        DebugLog.debug("CommJNI onBandwidthCallback rate: " + countBandWidth
                + ", delay: " + lastDelay
        );
    }

    public void onReceiveMsgCallback(int eventType, long eventTimeStamp, String text, String attach) {
        DebugLog.debug("CommJNI onReceiveMsgCallback "
                + "type: " + eventType
                + ", timestamp: " + eventTimeStamp
                + ", content: " + text
                + ", attach: " + attach
        );
    }

    /**
     * 连接回调
     * @param resCode
     * @param prompt
     */
    public void onConnectCallback(int resCode, String prompt) {
        DebugLog.debug("CommJNI onConnectCallback "
                + "resCode: " + resCode
                + ", prompt: " + prompt
        );
    }

    public void onSendMsgCallback(long timestamp, String content) {
        DebugLog.debug("CommJNI onSendMsgCallback "
                + "timestamp: " + timestamp
                + ", content: " + content
        );
    }

    /**
     * 断开回调
     */
    public void onDisconnectCallback() {
        DebugLog.debug("CommJNI onDisconnectCallback xxxxxxxxxxxxxxxxxxx "
        );
    }

    public void onReConnectCallback(int resCode, String prompt) {
        DebugLog.debug("CommJNI onReConnectCallback "
                + "resCode: " + resCode
                + ", prompt: " + prompt
        );
    }

    public void onLoginCallback(int resCode, String desc) {
        DebugLog.debug("CommJNI onLoginCallback "
                + "resCode: " + resCode
                + ", resDesc: " + desc
        );
    }

    public void onLogoutCallback(int resCode, String desc) {
        DebugLog.debug("CommJNI onLogoutCallback "
                + "resCode: " + resCode
                + ", resDesc: " + desc
        );
    }

}
