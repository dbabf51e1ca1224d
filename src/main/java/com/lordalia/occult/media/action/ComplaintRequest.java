/*
 * Submits a complaint about content. It first puts the current user's token into the caller's
 * params, using the UserData fetched from RequestManager. It then posts the map synchronously to
 * the complaint endpoint and returns the reply parsed into a ResponseData.
 */
package com.lordalia.occult.media.action;

import com.bg.library.net.http.HttpClient;
import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

import java.util.Map;

public class ComplaintRequest implements Task<Map<String, Object>> {

    protected static String url = ServerUrls.mediaUrl+ "content/complaint.do";

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ResponseData run(String taskId, Map<String, Object> params, Callback callback) {

        // The cast and the token read expect loadByType to return a UserData instance.
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        // A null token leaves params without a token entry. Otherwise the token overwrites any
        // token the caller put in, and the caller's own map is modified.
        if (userData.token != null) {
            params.put("token", userData.token);
        }
        // The post goes out only after the token step, so the token is part of the request.
        HttpClient.Response rsp = ApiClient.post(url,params);
        ResponseData data = new ResponseData();
        data.parseResponse(rsp);

        return data;
    }

}
