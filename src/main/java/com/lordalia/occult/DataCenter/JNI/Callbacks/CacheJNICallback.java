/*
 * Callback contract for reporting a cache result code together with its JSON payload.
 */
package com.lordalia.occult.DataCenter.JNI.Callbacks;

import org.json.JSONObject;

/**
 * 缓存过程的JNI回调接口
 */
public interface CacheJNICallback extends JNICallback {
    void onCacheJNICallback(int code, JSONObject cacheData);
}
