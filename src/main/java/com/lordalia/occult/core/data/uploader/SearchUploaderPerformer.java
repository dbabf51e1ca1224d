/*
 * Runs an uploader search through the cache manager asynchronously: run returns null at once, and
 * the result reaches the caller only through the callback, keyed by the task id.
 */
package com.lordalia.occult.core.data.uploader;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.service.callback.JsonCallback;

import org.json.JSONObject;

public class SearchUploaderPerformer implements Task<String> {
    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ResponseData run(final String taskId, String arg, final Callback callback) {

        JsonCallback jsonCallback = new JsonCallback() {
            @Override
            public void onResult(int ret, JSONObject json) {
                // A null result is sent as empty data, which is not a success.
                if (json != null) {
                    ResponseData responseData = new ResponseData();
                    responseData.setJson(json);
                    callback.onCallback(taskId, responseData);
                } else {
                    callback.onCallback(taskId, new ResponseData());
                }
            }
        };
        // arg is passed on unchanged as the search input, and each onResult above answers the
        // caller exactly once, with filled or empty data.
        CacheManager.getInstance().searchUploader(arg, jsonCallback);
        return null;
    }

}
