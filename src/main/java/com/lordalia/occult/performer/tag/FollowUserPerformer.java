/*
 * Posts the caller's parameters to the uploader list endpoint and passes the response to the
 * callback.
 */
package com.lordalia.occult.performer.tag;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.bg.library.net.http.HttpClient;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;
import com.lordalia.occult.util.DebugLog;

import java.util.Map;

public class FollowUserPerformer implements Task<Map<String, Object>> {
    protected  static String listUrl = ServerUrls.mediaUrl + "media/uploader/list.do";

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ResponseData run(String requestId, Map<String, Object> arg, Callback cb) {
        DebugLog.debug("FollowUserPerformer performOperation ");
        // Although isAsync reports true, this POST runs inside run, and the callback fires before
        // run returns null; the raw response goes straight into the ResponseData constructor.
        HttpClient.Response rs = ApiClient.post(listUrl, arg);
        cb.onCallback(requestId, new ResponseData(rs));
        return null;
    }
}
