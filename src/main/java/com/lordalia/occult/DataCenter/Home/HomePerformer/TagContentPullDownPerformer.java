/*
 * Requests a batch of posts for one tag from the native cache in the pull-down direction.
 * performOperation parses the tag, registers a CacheJNICallback and hands the query to CacheJNI,
 * then returns null straight away. The result arrives later, when the cache invokes the callback
 * and the JSON is passed to the DataCenter callback under the same operation name. isAsynchronous
 * reports true to match this flow.
 */
package com.lordalia.occult.DataCenter.Home.HomePerformer;

import com.lordalia.occult.Application.App;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTOperationPerformer;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.JNI.CacheJNI;
import com.lordalia.occult.DataCenter.JNI.Callbacks.CacheJNICallback;
import com.lordalia.occult.Utils.Log.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

public class TagContentPullDownPerformer implements HTOperationPerformer<Map<String, String>> {
    @Override
    public HTData performOperation(final String operation, Map<String, String> params, final DataCenter.Callback callback) {
        try {
            LogUtils.d("TagContentPullDownPerformer params : " + params);
            // A missing or non-numeric "tagId" makes Integer.valueOf throw NumberFormatException.
            // The catch below logs it, so no query is issued and the DataCenter callback never
            // fires.
            int tag = Integer.valueOf(params.get("tagId")).intValue();
            LogUtils.d("TagContentPullDownPerformer tag : " + tag);

            CacheJNICallback cb = new CacheJNICallback() {
                @Override
                public void onCacheJNICallback(int findId, JSONObject json) {
                    // A null reply is dropped, leaving the caller without any notification. The
                    // findId argument is not used.
                    if (json != null) {
                        LogUtils.d("TagContentPullDownPerformer json : " + json);
                        HTData data = new HTData();
                        // The JSONObject is stored through setData on an empty HTData.
                        data.setData(json);
                        callback.onCallback(operation, data);
                    }
                }
            };
            // The second argument is the constant 10 on every call, the same value the pull-up
            // performer passes.
            CacheJNI.getInstance().findPostWithDropdown(tag, 10, cb);
        } catch (Exception e) {
            LogUtils.d("TagContentPullDownPerformer: " + e.getMessage());
        }
        // Always null, because the data is delivered only through the callback.
        return null;
    }

    @Override
    public boolean isAsynchronous() {
        return true;
    }


    /**
     * getTestData reads the asset config/contentList.json line by line, putting a newline back
     * after each line. It returns the whole text as HTData, or null if opening or reading throws.
     */
    private HTData getTestData() {
        HTData data = null;
        try {
            InputStream is = App.getContext().getAssets().open("config/contentList.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String content = "";
            StringBuilder sb = new StringBuilder();
            while ((content = br.readLine()) != null) {
                sb.append(content + "\n");
            }
            is.close();
            data = new HTData();
            data.setData(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
