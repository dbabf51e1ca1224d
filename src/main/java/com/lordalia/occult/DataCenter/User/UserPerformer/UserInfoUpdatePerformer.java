/*
 * Posts the given field map to the user update endpoint and wraps the JSON reply in an
 * HTJSONObject inside HTData. It is synchronous, so the result is the return value and the
 * callback is never used.
 */
package com.lordalia.occult.DataCenter.User.UserPerformer;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.Constants.HttpConstant;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTOperationPerformer;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.Utils.Net.Http;

import java.util.Map;

import org.json.JSONObject;

public class UserInfoUpdatePerformer implements HTOperationPerformer<Map<String,Object>>{

    /**
     * This is protected and static, so subclasses in the package can reuse or reassign the URL.
     */
    protected static String UserUpdateUrl= HttpConstant.USER_INFO+"user/edit/update.do";
    @Override
    public HTData performOperation(String operation, Map<String, Object> parameter, DataCenter.Callback callback) {
        JSONObject response = Http.post(UserUpdateUrl,parameter);
        HTJSONObject htResponse = new HTJSONObject(response);
        HTData toReturn = new HTData(htResponse);
        return toReturn;
    }

    @Override
    public boolean isAsynchronous() {
        return false;
    }
}
