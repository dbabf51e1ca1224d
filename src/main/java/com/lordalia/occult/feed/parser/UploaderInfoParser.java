/*
 * Async task that builds one uploader result from two chained cache requests: uploader info first,
 * then content at position 1. When both succeed, the content "list" is merged into the info
 * response and delivered once under key; when either fails, that failed response is delivered
 * instead. run() returns null because the result only arrives through callback.
 */
package com.lordalia.occult.feed.parser;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.service.callback.JsonCallback;

import org.json.JSONObject;

public class UploaderInfoParser implements Task<String> {
    @Override
    public ResponseData run(final String key, final String uid, final Callback callback) {

        JsonCallback cb = new JsonCallback() {
            @Override
            public void onResult(int requestId, JSONObject json) {
                // A null response at either stage ends the chain without any call to callback.
                if (json != null) {
                    final ResponseData data = new ResponseData();
                    data.setJson(json);
                    if (data.isSuccess()) {
                        JsonCallback cb2 = new JsonCallback() {
                            @Override
                            public void onResult(int requestId, JSONObject json) {
                                if (json != null) {

                                    ResponseData data2 = new ResponseData();
                                    data2.setJson(json);

                                    if (data2.isSuccess()) {
                                        data.putValue("list", data2.getArray("list"));
                                        callback.onCallback(key, data);
                                    } else {
                                        callback.onCallback(key, data2);
                                    }
                                }
                            }
                        };
                        CacheManager.getInstance().getUploaderContent(Long.valueOf(uid), 1, cb2);
                    } else {
                        callback.onCallback(key, data);
                    }
                }
            }
        };
        // uid must be numeric: Long.valueOf throws NumberFormatException otherwise, before any
        // request starts.
        CacheManager.getInstance().getUploaderInfo(Long.valueOf(uid), cb);
        return null;
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
