/*
 * Wraps a native upload function behind a lazily created shared object and turns its progress,
 * error and success reports into EventBus posts. Construction creates the UploadFunction, calls
 * initialize and then calls enableTestEnvironment with EnvFlag.isTest. Listeners subscribe by the
 * three event name strings posted here.
 */
package com.lordalia.occult.cache;

import com.bg.library.event.EventBus;
import com.lordalia.occult.JNI.UploadFunction;
import com.lordalia.occult.config2.EnvFlag;
import com.lordalia.occult.util.DebugLog;

public class UploadManager {

    public static UploadManager instance;
    /**
     * Creates the instance on the first call and returns the same object afterward.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public UploadManager() {
        if (uploadFunction == null) {
            DebugLog.debug("init UploadService ...");
            uploadFunction = new UploadFunction();
            initialize();
            enableTestEnvironment(EnvFlag.isTest);
        }
    }

    private UploadFunction uploadFunction;

    public int enableTestEnvironment(boolean isEnable) {
        int code = uploadFunction.EnableTestEnvironment(isEnable);
        DebugLog.debug("UploadJNI enableTestEnvironment state: " + code
                        + ", isEnable: " + isEnable
        );
        return code;
    }

    /**
     * 文件上传回调进度
     * @param transToken
     * @param maxValue
     * @param currentValue
     */
    public void onUploadProgress(int transToken, int maxValue, int currentValue) {
        DebugLog.debug("UploadJNI onUploadProgress "
                + "uploadKey: " + transToken
                + ", totalBytes: " + maxValue
                + ", currentBytes: " + currentValue
        );

        /**
         * 文件上传百分比计算
         */
        long value = currentValue * 100L / maxValue;

        EventBus.getInstance().post("EventBus.event.jni.OnUploadProgress", value);
    }

    /**
     * 文件上传回调错误
     * @param transToken
     * @param errCode
     * @param errMsg
     */
    public void onUploadError(int transToken, int errCode, String errMsg) {
        DebugLog.debug("UploadJNI onUploadError "
                + "uploadKey: " + transToken
                + ", errorCode: " + errCode
                + ", errorStr: " + errMsg
        );
        // Only the error code is posted; transToken and errMsg appear only in the log.
        EventBus.getInstance().post("EventBus.event.jni.OnUploadError", errCode);
    }

    /**
     * 文件上传回调成功
     * @param transToken
     * @param cdnPath
     */
    public void onUploadSuccess(int transToken, String cdnPath) {
        DebugLog.debug("UploadJNI onUploadSuccess "
                + "uploadKey: " + transToken
                + ", fileCDN: " + cdnPath
        );

        // Only the CDN path is posted; the transfer token appears only in the log.
        EventBus.getInstance().post("EventBus.event.jni.OnUploadSuccess", cdnPath);
    }

    /**
     * 文件上传初始化
     */
    public int initialize() {
        int code = uploadFunction.Initialize();
        DebugLog.debug("UploadJNI initialize state: " + code);
        return code;
    }

}
