/*
 * Follows the realtime pull-down performer's flow, but for stored posts. The tag id is parsed,
 * findPostStorageInfo is asked for pull-down data, and the JSON arrives later through the callback
 * while run returns null.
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

public class TagStorageContentPullDownPerformer implements Task<Map<String, String>> {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ResponseData run(final String taskId, Map<String, String> arg, final Callback callback) {
        try {
            DebugLog.debug("TagStorageContentPullDownPerformer params : " + arg);
            String tagKey = arg.get("tagId");
            // Integer.valueOf rejects a missing or non-numeric tagId, and the catch only logs it,
            // so the caller receives no callback.
            int tag = Integer.valueOf(tagKey);
            DebugLog.debug("TagStorageContentPullDownPerformer tag : " + tag);
            JsonCallback jsonCallback = new JsonCallback() {
                @Override
                public void onResult(int ret, JSONObject json) {
                    // A null JSON result is ignored and no callback is made.
                    if (json != null) {
                        DebugLog.debug("TagStorageContentPullDownPerformer json : " + json);
                        // Built empty and then filled through setJson, unlike the storage pull-up
                        // variant, which uses the JSON constructor.
                        ResponseData responseData = new ResponseData();
                        responseData.setJson(json);
                        callback.onCallback(taskId, responseData);
                    }
                }
            };
            // Find action type 0 means pull-down, matching the realtime version.
            CacheManager.getInstance().findPostStorageInfo(tag, 0, jsonCallback);
        } catch (Exception e) {
            DebugLog.debug("TagStorageContentPullDownPerformer: " + e.getMessage());
        }
        return null;
    }
}
