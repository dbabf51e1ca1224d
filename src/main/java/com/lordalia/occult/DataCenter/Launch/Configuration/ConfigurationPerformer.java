/*
 * Fetches client configuration from the server with a blocking POST and wraps the JSON reply in an
 * HTData for the data handler to parse.
 */
package com.lordalia.occult.DataCenter.Launch.Configuration;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.Constants.HttpConstant;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTOperationPerformer;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.Utils.Net.Http;

import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器配置信息的执行类
 */

public class ConfigurationPerformer implements HTOperationPerformer<Map<String, Object>> {

    /**
     * Endpoint built from the shared base HttpConstant.LG plus the configuration path.
     */
    protected static String getClientAppConfig = HttpConstant.LG + "common/listClientAppConfig.do";

    @Override
    public HTData performOperation(String operation, Map<String, Object> params, DataCenter.Callback cb) {

        // Runs on the calling thread, consistent with isAsynchronous returning false; params are
        // passed through unchanged.
        JSONObject obj = Http.post(getClientAppConfig, params);

        HTJSONObject htJsonObject = new HTJSONObject(obj);
        HTData data = new HTData(htJsonObject);
        return data;
    }

    @Override
    public boolean isAsynchronous() {
        return false;
    }
}
