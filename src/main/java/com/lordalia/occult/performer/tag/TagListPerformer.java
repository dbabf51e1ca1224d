/*
 * Looks up tag-list configuration from the cache manager, choosing the stored copy or the realtime
 * one by the "operate" parameter. The answer reaches the caller only through the callback; run
 * returns null.
 */
package com.lordalia.occult.performer.tag;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.service.callback.JsonCallback;
import com.lordalia.occult.util.DebugLog;

import org.json.JSONObject;

import java.util.Map;

public class TagListPerformer implements Task<Map<String, String>> {

    @Override
    public ResponseData run(final String taskId, Map<String, String> arg, final Callback callback) {
        DebugLog.debug("TagListPerformer performOperation ");
        try {
            JsonCallback jsonCallback = new JsonCallback() {

                @Override
                public void onResult(int ret, JSONObject json) {
                    // Null JSON yields no callback.
                    if (json != null) {
                        DebugLog.debug("TagListPerformer onCacheJNICallback json : " + json);
                        ResponseData responseData = new ResponseData(json);
                        callback.onCallback(taskId, responseData);
                    }
                }
            };
            // A null operate throws here and is caught below; any value other than storage or
            // realtime makes no lookup, so no callback follows.
            String value = arg.get("operate");
            if (value.equals("storage")) {
                // Both branches pass the same first argument, 7; only the choice of storage or
                // realtime source differs.
                CacheManager.getInstance().findConfigStorageInfo(7, jsonCallback);
            } else if (value.equals("realtime")) {
                CacheManager.getInstance().findConfigRealtimeInfo(7, jsonCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.debug("TagListPerformer performOperation exception catch");
        }
        return null;
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
