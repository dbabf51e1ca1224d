/*
 * Synchronous task that posts the caller's context map unchanged to the device-token endpoint and
 * wraps the HTTP response in a ResponseData.
 */
package com.lordalia.occult.config.device;

import com.bg.library.net.http.HttpClient;
import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

import java.util.Map;

public class DeviceTokenRequest  implements Task<Map<String, Object>> {
    /**
     * Built once when the class loads, by appending the path to ServerUrls.videoclipsUrl.
     */
    protected static String deviceTokenUrl = ServerUrls.videoclipsUrl + "videoclip/pushApp/setDeviceToken.do";
    @Override
    public ResponseData run(String action, Map<String, Object> context, Callback observer) {
        HttpClient.Response response = ApiClient.post(deviceTokenUrl, context);
        return new ResponseData(response);
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
