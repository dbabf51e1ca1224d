/*
 * Posts the given parameters to the SMS code endpoint on the calling thread and wraps the JSON
 * reply in an HTData.
 */
package com.lordalia.occult.DataCenter.Login.LoginPerformer;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.Constants.HttpConstant;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTOperationPerformer;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.Utils.Net.Http;

import java.util.Map;

import org.json.JSONObject;

public class SmsCodePerformer implements HTOperationPerformer<Map<String, Object>> {

    protected static String UrlSmsCode = HttpConstant.LG + "lg/reqSmsCode.do";

    @Override
    public HTData performOperation(String operation, Map<String, Object> params, DataCenter.Callback cb) {
        
        // No status check is made here; whatever JSON comes back, including an error reply, is
        // wrapped as it is.
        JSONObject obj = Http.post(UrlSmsCode, params);

        HTJSONObject htJsonObject = new HTJSONObject(obj);
        HTData data = new HTData(htJsonObject);
        return data;
    }

    @Override
    public boolean isAsynchronous() {
        return false;
    }
}
