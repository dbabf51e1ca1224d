/*
 * Reports a share of some content. The method adds the current user's token to the caller's
 * parameters when one exists, posts them to the share endpoint, and returns the JSON reply as
 * HTData.
 */
package com.lordalia.occult.DataCenter.Home.DetailsPerformer;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.Constants.HttpConstant;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTOperationPerformer;
import com.lordalia.occult.DataCenter.Config.DataType;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.User.UserData;
import com.lordalia.occult.Utils.Net.Http;

import java.util.Map;

import org.json.JSONObject;

public class DetailsSharePerformer implements HTOperationPerformer<Map<String, Object>> {
    /**
     * Share endpoint, built from the media base address plus a content path when the class loads.
     */
    protected static String UrlShare = HttpConstant.MEDIA + "content/share.do";

    @Override
    public HTData performOperation(final String operation, Map<String, Object> params, final DataCenter.Callback callback) {
        // The token is read from the UserData in the DataCenter singleton. With a null token no
        // "token" key is added, and the request goes out with whatever the caller provided.
        UserData user = (UserData) DataCenter.get().getData(DataType.UserData);
        if (user.token != null) {
            params.put("token", user.token);
        }
        // The caller's map now holds the added token as well. The reply is wrapped and returned
        // without inspection.
        final JSONObject json = Http.post(UrlShare, params);
        HTJSONObject object = new HTJSONObject(json);
        HTData data = new HTData();
        data.setData(object);
        return data;
    }

    @Override
    public boolean isAsynchronous() {
        // Synchronous: the result comes from the return value, never the callback.
        return false;
    }
}
