/*
 * Fetches the recommended uploader list with a synchronous POST and returns the parsed response
 * directly rather than through the callback. When the stored user data reports a login, the user's
 * token is added to the request parameters first, so the server receives the request together with
 * that token.
 */
package com.lordalia.occult.core.data.uploader;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.bg.library.net.http.HttpClient;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;
import com.lordalia.occult.util.DebugLog;

import java.util.Map;

public class GetRecommendUploaderListPerformer implements Task<Map<String, Object>> {

    protected static String searchRecommendUrl = ServerUrls.mediaUrl + "media/uploader/searchRecommend.do";

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ResponseData run(String requestId, Map<String, Object> arg, Callback cb) {
        DebugLog.debug("GetRecommendUploaderListPerformer performOperation ");
        UserData userData = (UserData)RequestManager.getInstance().loadByType(DataType.UserData);
        // The token goes into the caller's own map, so the caller's arg still holds it after the
        // call.
        if (userData.isLogin()) {
            arg.put("token", userData.token);
        }
        HttpClient.Response rs = ApiClient.post(searchRecommendUrl, arg);
        ResponseData data = new ResponseData();
        data.parseResponse(rs);
        return data;
    }

}
