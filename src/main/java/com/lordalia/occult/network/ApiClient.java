/*
 * Wraps HTTP posting, uploading and downloading for the app. post merges fixed client parameters
 * into the caller's map, logs the request and the response with the elapsed time through DebugLog,
 * and returns the HttpClient response. upload delegates to FileUploader, and download builds a
 * file name from the URL.
 */
package com.lordalia.occult.network;

import com.bg.library.app.SystemInfo;
import com.bg.library.net.http.HttpClient;
import com.lordalia.occult.helper.FileUploader;
import com.lordalia.occult.util.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 统一处理 网络请求 的 工具类
 */

public class ApiClient {

    public static HttpClient.Response post(String url, Map<String, Object> params) {

        // The reassigned map is what gets logged and sent, so the logs also show the common
        // parameters.
        params = buildCommonParams(params);

        long startTime = System.currentTimeMillis();
        DebugLog.logPost("post: " + url + "?" + params.toString());
        HttpClient.Response result = HttpClient.post(url, params);
        // The elapsed time covers only the HttpClient.post call.
        DebugLog.logPost("post_result(" + (System.currentTimeMillis() - startTime) + "ms): " + url + " - " + result.getBody());

        return result;
    }

    public static String upload(File file, String fieldName, String uploadUrl, Map<String, String> otherParams) {
        return FileUploader.getInstance().upload(file, fieldName, uploadUrl, otherParams);
    }

    public static String download(String url, String dir) {
        // 只保留 字母、数字、点 和 括号
        String fileName = url.replaceAll("[^(A-Za-z0-9.)]", "");
        return HttpClient.download(url,dir,fileName);
    }

    /**
     *  统一添加的 公共请求参数
     */
    private static Map<String, Object> buildCommonParams(Map<String, Object> params) {
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("pid", "2");
        commonParams.put("ts", System.currentTimeMillis());
        commonParams.put("v", "1.0");
        commonParams.put("os", "android");
        commonParams.put("version", SystemInfo.versionName);
        commonParams.put("mid", SystemInfo.androidId);
        // Applied last so caller values win on key clashes, e.g. a caller's own ts or v replaces
        // the default; the result is a new map, and the caller's map is left unchanged.
        commonParams.putAll(params);

        return commonParams;
    }


}
