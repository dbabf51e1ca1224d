/*
 * Sends analytics report events to an Alibaba Cloud Log Service project through the SLS Android
 * SDK. A lazily created instance builds one LOGClient from the static endpoint, credential and
 * project fields. report flattens a ReportEvent into a single log: position and value are
 * rewritten so segments starting with "tag" or "content" become "tag#…" and "content#…". Device,
 * version, time and uid fields are added, and the log is posted asynchronously with a callback
 * that only writes debug output.
 */
package com.lordalia.occult.report;

import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.Request;
import com.aliyun.sls.android.sdk.core.Result;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.bg.library.app.SystemInfo;
import com.lordalia.occult.config2.EnvFlag;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.DebugLog;

public class AliYunReporter {

    /**
     * These static fields are read when the constructor builds the client, so changing them later
     * does not affect an instance that already exists.
     */
    public static String endpoint = "http://cn-shenzhen.log.aliyuncs.com";
    public static String accessKeyId = "YOUR_ACCESS_KEY_ID";
    public static String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    /**
     * Chosen once, when the class is initialised, from EnvFlag.isTest.
     */
    public static String project = EnvFlag.isTest ? "occult-check" : "occult-prod";
    public static String logStore = "app";
    private static AliYunReporter instance = null;

    private LOGClient client;

    /**
     * Creates the instance on the first call and returns it on every later call.
     */
    public static AliYunReporter getInstance() {
        if (null == instance) {
            instance = new AliYunReporter();
        }
        return instance;
    }

    public AliYunReporter() {
        // Timeouts are in milliseconds; the client retries a failed request up to twice and allows
        // five requests at a time.
        PlainTextAKSKCredentialProvider credentialProvider = new PlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
        conf.setSocketTimeout(15 * 1000); // socket timeout 15s
        conf.setMaxConcurrentRequest(5); // max concurrent requests
        conf.setMaxErrorRetry(2); // max retries on error
        SLSLog.enableLog();
        client = new LOGClient(endpoint, credentialProvider, conf);
    }

    /**
     * Splits the path on "/" and writes each segment back prefixed with "/", rewriting "tag" and
     * "content" prefixes. For example, "tag3/content42" becomes "/tag#3/content#42". A null or
     * empty path gives "".
     */
    private String formatPath(String path) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(path)) {
            String[] paths = path.split("/");
            if (null != paths && paths.length > 0) {
                for (String p : paths) {
                    sb.append("/");
                    if (p.startsWith("tag")) {
                        sb.append("tag#");
                        sb.append(p.replace("tag", ""));
                    } else if (p.startsWith("content")) {
                        sb.append("content#");
                        sb.append(p.replace("content", ""));
                    } else {
                        sb.append(p);
                    }
                }
            } else {
                sb.append(path);
            }
        }
        return sb.toString();
    }

    /**
     * Same prefix rewrite as formatPath for a single key; an empty or null key gives "".
     */
    private String formatKey(String key) {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(key)) {
            return "";
        } else if (key.startsWith("tag")) {
            sb.append("tag#");
            sb.append(key.replace("tag", ""));
        } else if (key.startsWith("content")) {
            sb.append("content#");
            sb.append(key.replace("content", ""));
        } else {
            sb.append(key);
        }
        return sb.toString();
    }

    /**
     * Time is in whole seconds. uid is added only when user data exists and reports a login.
     */
    private void addCommonContents(Log log) {
        log.PutContent("device_name", android.os.Build.MODEL);
        log.PutContent("device_id", SystemInfo.androidId);
        log.PutContent("version", SystemInfo.versionName);
        log.PutContent("os", android.os.Build.VERSION.RELEASE);
        log.PutContent("time", String.valueOf(System.currentTimeMillis() / 1000));
        UserData data = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        if (null != data && data.isLogin()) {
            log.PutContent("uid", data.uid);
        }
    }

    /**
     * Builds one log per event, with the key name as the group topic and the device IP from
     * NetworkUtil. It posts asynchronously, so report returns before the upload finishes. A
     * LogException while building the request is logged and the event is dropped.
     */
    public void report(ReportEvent event) {
        LogGroup logGroup = new LogGroup(event.key.toString(), NetworkUtil.getIp());
        Log log = new Log();
        String path = formatPath(event.position);
        String value = formatKey(event.value);
        log.PutContent("position", path);
        log.PutContent("key", event.key.toString());
        log.PutContent("value", value);
        addCommonContents(log);
        logGroup.PutLog(log);

        try {
            PostLogRequest request = new PostLogRequest(project, logStore, logGroup);
            CompletedCallback completedCallback = new CompletedCallback() {
                @Override
                public void onSuccess(Request request, Result result) {
                    logSuccess((PostLogRequest)request, (PostLogResult)result);
                }

                @Override
                public void onFailure(Request request, LogException exp) {
                    logFailure((PostLogRequest)request, exp);
                }

                public void logSuccess(PostLogRequest request, PostLogResult result) {
                    DebugLog.debug("aliYunReport onSuccess");
                }

                public void logFailure(PostLogRequest request, LogException exp) {
                    DebugLog.debug("aliYunReport onFailure");
                }
            };

            // 异步方式上传logGroup到SLS
            client.asyncPostLog(request, completedCallback);
        } catch (LogException e) {
            e.printStackTrace();
            DebugLog.debug("aliYunReport LogException");
        }
    }
}
