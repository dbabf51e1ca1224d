package com.lordalia.occult.performer.tag;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.bg.library.net.http.HttpClient;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Synchronous fetch of the first rank page of the tag the String argument names.
 */
public class TagRankPagePerformer implements Task<String> {

    protected static String listRankUrl = ServerUrls.mediaUrl + "media/uploader/listRank.do";

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ResponseData run(String requestId, String arg, Callback cb) {
        Map<String, Object> params = new HashMap<>();
        // The request is always page 1 with 20 items of the tag arg names.
        params.put("pageNo", "1");
        params.put("size", "20");
        params.put("tagId", arg);
        HttpClient.Response rs = ApiClient.post(listRankUrl, params);
        ResponseData data = new ResponseData();
        data.parseResponse(rs);
        // The tagId is attached after parsing so the caller can tell which tag this result belongs
        // to.
        data.put("tagId", arg);
        return data;
    }


}
