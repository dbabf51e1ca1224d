/*
 * Sends a follow request to the media user-follow endpoint. Before posting, it forces the follow
 * type into the caller's parameters, then returns the JSON reply wrapped in HTData.
 */
package com.lordalia.occult.DataCenter.Home.DetailsPerformer;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.Constants.HttpConstant;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTOperationPerformer;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.Utils.Net.Http;

import java.util.Map;

import org.json.JSONObject;

public class DetailsFollowPerformer implements HTOperationPerformer<Map<String, Object>> {
    /**
     * User-follow endpoint under the media base address, fixed at class load.
     */
    protected static String UrlFollow = HttpConstant.MEDIA + "media/user/follow.do";

    @Override
    public HTData performOperation(final String operation, Map<String, Object> params, final DataCenter.Callback callback) {
        // Always sets "type" to "MEDIA", replacing any type the caller supplied. This writes into
        // the caller's own map, which must therefore be mutable.
        params.put("type", "MEDIA");
        final JSONObject json = Http.post(UrlFollow, params);
        HTJSONObject object = new HTJSONObject(json);
        HTData data = new HTData();
        data.setData(object);
        return data;
    }

    @Override
    public boolean isAsynchronous() {
        // Synchronous; the callback is ignored.
        return false;
    }
}
