/*
 * Fetches a tag's uploader ranking with a synchronous POST and returns the parsed response
 * directly.
 */
package com.lordalia.occult.performer.tag;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.bg.library.net.http.HttpClient;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

import java.util.Map;

public class TagRankListPerformer implements Task<Map<String, Object>> {

    protected static String listRankUrl = ServerUrls.mediaUrl + "media/uploader/listRank.do";

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ResponseData run(String requestId, Map<String, Object> arg, Callback cb) {
        // Writes size into the caller's own map, fixing each page at 20 items.
        arg.put("size", "20");
        HttpClient.Response rs = ApiClient.post(listRankUrl, arg);
        ResponseData data = new ResponseData();
        data.parseResponse(rs);
        // Copies tagId into the response so whoever handles it can tell which tag the ranking
        // belongs to.
        data.put("tagId", arg.get("tagId"));
        return data;
    }
}
