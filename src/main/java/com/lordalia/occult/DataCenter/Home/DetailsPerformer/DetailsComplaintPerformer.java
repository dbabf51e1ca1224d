/*
 * Files a complaint about the content held in the shared details state. The method adds the
 * current user's token and that content's id to the caller's map. It then posts the map to the
 * complaint endpoint and returns the JSON reply as HTData, all synchronously.
 */
package com.lordalia.occult.DataCenter.Home.DetailsPerformer;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.Constants.HttpConstant;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTOperationPerformer;
import com.lordalia.occult.DataCenter.Config.DataType;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.Home.Details.DetailsData;
import com.lordalia.occult.DataCenter.User.UserData;
import com.lordalia.occult.Utils.Net.Http;

import java.util.Map;

import org.json.JSONObject;

public class DetailsComplaintPerformer implements HTOperationPerformer<Map<String, Object>> {
    /**
     * Complaint endpoint, formed from the media base address plus a content path at class load.
     */
    protected static String UrlComplaint = HttpConstant.MEDIA + "content/complaint.do";

    @Override
    public HTData performOperation(final String operation, Map<String, Object> params, final DataCenter.Callback callback) {
        // The token comes from the UserData stored in the DataCenter singleton. When it is null
        // the "token" key is not written, so any value the caller put there stays.
        UserData user = (UserData) DataCenter.get().getData(DataType.UserData);
        if (user.token != null) {
            params.put("token", user.token);
        }
        // The content being reported is read from the DetailsData stored in DataCenter, not from
        // the parameters.
        DetailsData details = (DetailsData) DataCenter.get().getData(DataType.DetailsData);

        // The "id" key is always overwritten with that content's id. The map is changed in place,
        // so it must be mutable, and the caller sees both added keys afterwards.
        params.put("id", details.contentData.id);
        final JSONObject json = Http.post(UrlComplaint, params);
        HTJSONObject object = new HTJSONObject(json);
        HTData data = new HTData();
        data.setData(object);
        return data;
    }

    @Override
    public boolean isAsynchronous() {
        return false;
    }
}
