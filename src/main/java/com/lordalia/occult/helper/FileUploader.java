/*
 * Process-wide singleton that sends a file as a multipart upload through HttpClient. It returns
 * the response body, or null when the response is not a success.
 */
package com.lordalia.occult.helper;

import com.bg.library.net.http.HttpClient;

import java.io.File;
import java.util.Map;

/**
 * 文件上传（multipart/form-data），返回服务器的应答
 */
public class FileUploader {
    private static FileUploader instance = new FileUploader();

    public static FileUploader getInstance() {
        return instance;
    }

    public String upload(File file, String fieldName, String url, Map<String, String> params) {
        HttpClient.Response response = HttpClient.upload(file, fieldName, url, params);
        // null marks a failed response; on success the body is returned as it is.
        return response.isSuccess() ? response.getBody() : null;
    }
}
