/*
 * Uploads a picture file as the user's portrait: it sends the file in the "picture" field, along
 * with the stored token and imgType "portrait". The parsed server reply goes to the callback
 * rather than the return value, which matches isAsynchronous returning true.
 */
package com.lordalia.occult.DataCenter.User.UserPerformer;

import com.lordalia.occult.Constants.HttpConstant;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTOperationPerformer;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.Utils.Localize.Saver;
import com.lordalia.occult.Utils.Net.Http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUserPortraitPerformer implements HTOperationPerformer<File> {

    public static String UploadUserPortrait = HttpConstant.USER_INFO + "user/edit/upload.do";

    @Override
    public HTData performOperation(String operation, File parameter, DataCenter.Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The token is read under "KEY_TOKEN"; when nothing is stored, an empty string is sent as
        // the token.
        String token = Saver.getString("KEY_TOKEN","");
        params.put("token", token);
        params.put("imgType", "portrait");
        String url = UploadUserPortrait;
        // This call blocks until the response string arrives, so the whole method runs on the
        // caller's thread.
        String res = Http.uploadFile(parameter, "picture",url,params);
        try {
            // The server's "data" string is rewrapped as {"url": ...} before the callback; on a
            // JSONException the caller gets empty data instead.
            JSONObject innerData = new JSONObject(res);
            String strUrl = innerData.getString("data");
            JSONObject sendData = new JSONObject();
            sendData.put("url", strUrl);
            innerData.put("data", sendData);
            callback.onCallback(operation,new HTData(innerData));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onCallback(operation, new HTData());
        }
        // The result is delivered only through the callback above, so every path returns null.
        return null;
    }

    @Override
    public boolean isAsynchronous() {
        return true;
    }
}
