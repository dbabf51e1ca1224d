/*
 * Loads one page of comments for a media item. The caller's parameters are posted synchronously to
 * the scrollQueryComment endpoint and the reply is parsed into a ResponseData. The request's
 * mediaId is then copied into that result under the key contentId.
 */
package com.lordalia.occult.media.action;

import com.bg.library.net.http.HttpClient;
import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

import java.util.Map;

public class ScrollCommentsRequest implements Task<Map<String, Object>> {
    protected static String url = ServerUrls.mediaUrl + "media/comment/scrollQueryComment.do";

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ResponseData run(String taskId, Map<String, Object> params, Callback callback) {

        // The params map is posted unchanged; its "mediaId" entry is read again after the reply is
        // parsed.
        HttpClient.Response rsp = ApiClient.post(url,params);
        ResponseData data = new ResponseData();
        data.parseResponse(rsp);
        // remember which media the comments belong to
        data.putValue("contentId",params.get("mediaId"));
        // If params has no mediaId, the contentId value stored is whatever params.get returned for
        // the missing key.
        return data;
    }
}
