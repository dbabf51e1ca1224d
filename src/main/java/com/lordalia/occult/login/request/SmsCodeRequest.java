/*
 * Synchronous task that posts the caller's context map unchanged to the SMS code endpoint and
 * wraps the response in ResponseData. Unlike the login tasks, it adds no type or user fields.
 */
package com.lordalia.occult.login.request;

import com.bg.library.net.http.HttpClient;
import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

import java.util.Map;

public class SmsCodeRequest implements Task<Map<String, Object>> {
    // v/lg/reqSmsCode.do
    protected static String smsCodeUrl = ServerUrls.lgUrl + "v/lg/reqSmsCode.do";

    @Override
    public ResponseData run(String action, Map<String, Object> context, Callback observer) {
        HttpClient.Response response = ApiClient.post(smsCodeUrl, context);
        return new ResponseData(response);
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
