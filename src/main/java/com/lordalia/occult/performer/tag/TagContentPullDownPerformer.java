/*
 * Requests a tag's realtime posts from the cache manager for a pull-down refresh. run returns null
 * at once, and the posts arrive later through the callback as a ResponseData holding the JSON.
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

public class TagContentPullDownPerformer implements Task<Map<String, String>> {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ResponseData run(final String taskId, Map<String, String> arg, final Callback callback) {
        try {
            DebugLog.debug("TagContentPullDownPerformer params : " + arg);
            String tagKey = arg.get("tagId");
            // A missing or non-numeric tagId throws NumberFormatException, which the catch only
            // logs, so the callback never fires.
            int tag = Integer.valueOf(tagKey);
            DebugLog.debug("TagContentPullDownPerformer tag : " + tag);
            JsonCallback jsonCallback = new JsonCallback() {
                @Override
                public void onResult(int ret, JSONObject json) {
                    // A null JSON result sends nothing, so the caller gets no callback for it.
                    if (json != null) {
                        DebugLog.debug("TagContentPullDownPerformer json : " + json);
                        // The data is built empty and then given the JSON through setJson, where
                        // the pull-up version passes the JSON to the constructor.
                        ResponseData responseData = new ResponseData();
                        responseData.setJson(json);
                        callback.onCallback(taskId, responseData);
                    }
                }
            };
            // Find action type 0 marks a pull-down refresh, against 1 for pull-up.
            CacheManager.getInstance().findPostRealtimeInfo(tag, 0, jsonCallback);
        } catch (Exception e) {
            DebugLog.debug("TagContentPullDownPerformer: " + e.getMessage());
        }
        return null;
    }
}
