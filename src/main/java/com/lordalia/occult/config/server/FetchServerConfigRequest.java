/*
 * Synchronous task that posts the caller's context map unchanged to the client app configuration
 * endpoint and returns the response wrapped in ResponseData.
 */
package com.lordalia.occult.config.server;

import com.bg.library.net.http.HttpClient;
import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

import java.util.Map;

public class FetchServerConfigRequest implements Task<Map<String, Object>> {
    /**
     * Concatenated once at class load from ServerUrls.lgUrl and the configuration path.
     */
    protected static String configUrl = ServerUrls.lgUrl + "v/common/listClientAppConfig.do";
    @Override
    public ResponseData run(String action, Map<String, Object> context, Callback observer) {
        HttpClient.Response response = ApiClient.post(configUrl, context);
        return new ResponseData(response);
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
