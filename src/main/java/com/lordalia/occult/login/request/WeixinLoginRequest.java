/*
 * Sends a login request with type "weixin" and user true, plus every entry of the caller's
 * context, to the shared login URL, and returns the response wrapped in ResponseData.
 */
package com.lordalia.occult.login.request;

import com.bg.library.net.http.HttpClient;
import com.bg.library.operation.Callback;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

import java.util.Map;

public class WeixinLoginRequest extends BaseLoginRequest<Map<String, Object>> {

    @Override
    public ResponseData run(String action, Map<String, Object> context, Callback observer) {
        Map<String, Object> params = buildParams(context, "weixin");
        HttpClient.Response response = ApiClient.post(loginUrl, params);
        return new ResponseData(response);
    }
}
