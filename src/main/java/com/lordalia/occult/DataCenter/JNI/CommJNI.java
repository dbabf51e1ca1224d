/*
 * Wraps the native CommService. A lazily created shared instance initializes it during
 * construction with a numeric OS code, the device id, the package name and the version code, then
 * turns the test environment off. Every other method forwards one call to the service, logs the
 * integer status and returns it. Registering callbacks, connecting and logging in are left to
 * callers. The on* methods only log what the native side reports and pass nothing further.
 */
package com.lordalia.occult.DataCenter.JNI;

import com.lordalia.occult.BaseClasses.OS.SystemInfo;
import com.lordalia.occult.JNI.CommService;
import com.lordalia.occult.Utils.Log.LogUtils;

// 通讯底层后台服务
public class CommJNI {

    public static CommJNI sCommJNI;

    /**
     * Built on the first call; later calls return the same object without running setup again.
     */
    public static CommJNI getInstance() {
        if(sCommJNI==null){
            sCommJNI=new CommJNI();
        }
        return sCommJNI;
    }

    private CommService mService;

    public CommJNI(){
        // mService is always null at this point, so every construction creates a new CommService.
        if(null==mService){
            LogUtils.d("init CommService ...");
            mService = new CommService();
            // VersionCode is passed to the native call as its decimal text.
            initialize(2,
                    SystemInfo.AndroidID,
                    SystemInfo.PackageName,
                    SystemInfo.VersionCode+"");
            enableTestEnvironment(false);
        }
    }


    /**
     * The connection, login, message and bandwidth callbacks only write to the log; they change no
     * state and notify no listener.
     */
    public void onConnectCallback(int resCode, String prompt) {
        LogUtils.d("CommJNI onConnectCallback resCode: "+resCode+", prompt: "+prompt);
    }

    public void onReConnectCallback(int resCode, String prompt) {
        LogUtils.d("CommJNI onReConnectCallback resCode: "+resCode+", prompt: "+prompt);
    }

    public void onDisconnectCallback() {
        LogUtils.d("CommJNI onDisconnectCallback "+"xxxxxxxxxxxxxxxxxxx ");
    }

    public void onLoginCallback(int resCode, String resDesc) {
        LogUtils.d("CommJNI onLoginCallback resCode: "+resCode+", resDesc: "+resDesc);
    }

    public void onLogoutCallback(int resCode, String resDesc) {
        LogUtils.d("CommJNI onLogoutCallback resCode: "+resCode+", resDesc: "+resDesc);
    }

    public void onSendMsgCallback(long timestamp, String content) {
        LogUtils.d("CommJNI onSendMsgCallback timestamp: "+timestamp+", content: "+content);
    }

    public void onReceiveMsgCallback(int type, long timestamp, String content, String attach) {
        LogUtils.d("CommJNI onReceiveMsgCallback type: "+type+", timestamp: "+timestamp+", content: "+content+", attach: "+attach);
    }

    public void onBandwidthCallback(float rate, float delay) {
        LogUtils.d("CommJNI onBandwidthCallback rate: "+rate+", delay: "+delay);
    }


    public int enableTestEnvironment(boolean isEnable) {
        int state = mService.EnableTestEnvironment(isEnable);
        LogUtils.d("CommJNI enableTestEnvironment state: "+state+", isEnable: "+isEnable);
        return state;
    }

    /**
     * The device id, package name and version are logged in full next to the status.
     */
    public int initialize(int osType, String mid, String appname, String version) {
        int state = mService.Initialize(osType, mid, appname, version);
        LogUtils.d("CommJNI initialize state: "+state+", osType: "+osType+", mid: "+mid+", appName: "+appname+", appVersion: "+version);
        return state;
    }

    public int registerConnectCb() {
        int state = mService.RegisterConnectCb();
        LogUtils.d("CommJNI registerConnectCb state: "+state);
        return state;
    }

    public int registerLoginCb() {
        int state = mService.RegisterLoginCb();
        LogUtils.d("CommJNI registerLoginCb state: "+state);
        return state;
    }

    public int registerMessageCb() {
        int state = mService.RegisterMessageCb();
        LogUtils.d("CommJNI registerMessageCb state: "+state);
        return state;
    }

    public int registerMonitorCb() {
        int state = mService.RegisterMonitorCb();
        LogUtils.d("CommJNI registerMonitorCb state: "+state);
        return state;
    }

    public int doConnect() {
        int state = mService.DoConnect();
        LogUtils.d("CommJNI doConnect state: "+state);
        return state;
    }

    public int doDisconnect() {
        int state = mService.DoDisconnect();
        LogUtils.d("CommJNI doDisconnect state: "+state);
        return state;
    }

    /**
     * The token is not logged; only the status and uid are.
     */
    public int doLogin(long userID, String token) {
        int state = mService.DoLogin(userID, token);
        LogUtils.d("CommJNI doLogin state: "+state+", uid: "+userID);
        return state;
    }

    public int doLogout(long userID) {
        int state = mService.DoLogout(userID);
        LogUtils.d("CommJNI doLogout state: "+state+", uid: "+userID);
        return state;
    }

    public int monitorNet() {
        int state = mService.MonitorNet();
        LogUtils.d("CommJNI monitorNet state: "+state);
        return state;
    }

    /**
     * The shared instance and mService stay in place, so getInstance returns this same object
     * afterwards.
     */
    public int unInitialize() {
        int state = mService.UnInitialize();
        LogUtils.d("CommJNI unInitialize state: "+state);
        return state;
    }
}
