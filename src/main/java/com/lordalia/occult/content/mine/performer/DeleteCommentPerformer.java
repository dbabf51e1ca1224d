/*
 * Posts the given parameter map to the comment-delete URL and wraps the HTTP response in a
 * ResponseData. run returns that result directly instead of passing it through the callback.
 */
package com.lordalia.occult.content.mine.performer;

import com.bg.library.net.http.HttpClient;
import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;
import com.lordalia.occult.util.DebugLog;

import java.util.HashMap;

public class DeleteCommentPerformer implements Task<HashMap<String, Object>> {


    /**
     * Built once when the class loads, so a later change to ServerUrls.mediaUrl does not reach
     * this field.
     */
    protected static String deleteUrl = ServerUrls.mediaUrl + "media/comment/delCommentV2.do";

    @Override
    public ResponseData run(String key, HashMap<String, Object> param, Callback callback) {
        DebugLog.debug("DeleteCommentPerformer performOperation： " + key);

        HttpClient.Response response = ApiClient.post(deleteUrl, param);
        return new ResponseData(response);
    }

    @Override
    public boolean isAsync() {
        // Synchronous, so the post blocks the calling thread and the callback argument goes
        // unused.
        return false;
    }



}
