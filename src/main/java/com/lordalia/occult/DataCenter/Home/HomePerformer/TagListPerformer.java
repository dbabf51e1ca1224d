/*
 * Loads tag configuration from the native cache without blocking. The "operate" parameter chooses
 * between the storage lookup and the realtime lookup. Either lookup reports through a
 * CacheJNICallback that forwards non-null JSON to the DataCenter callback under the same operation
 * name. performOperation itself always returns null.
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

public class TagListPerformer implements HTOperationPerformer<Map<String, String>> {
    @Override
    public HTData performOperation(final String operation, Map<String, String> params, final DataCenter.Callback callback) {
        try {
            CacheJNICallback cb = new CacheJNICallback() {
                @Override
                public void onCacheJNICallback(int findId, JSONObject json) {
                    // A null reply is discarded, so the DataCenter callback is never called for
                    // it. The findId argument is unused.
                    if (json != null) {
                        LogUtils.d("TagListPerformer onCacheJNICallback json : " + json);
                        HTData data = new HTData(json);
                        callback.onCallback(operation, data);
                    }
                }
            };

            // If "operate" is missing, key.equals throws NullPointerException. The empty catch
            // swallows it without logging, so the caller gets neither data nor error.
            String key = params.get("operate");
            // "storage" selects the storage lookup and "realtime" the realtime one. Any other
            // value, including different letter case, issues no query, so the callback never
            // fires.
            if (key.equals("storage")) {
                // Both lookups pass the same constant 7 along with the callback.
                CacheJNI.getInstance().findConfigStorageInfo(7, cb);
            } else if (key.equals("realtime")) {
                CacheJNI.getInstance().findConfigRealtimeInfo(7, cb);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public boolean isAsynchronous() {
        // True, because the result is delivered only through the callback.
        return true;
    }

    /**
     * getTestData reads config/tagList.json from the assets line by line, adding back a newline
     * per line. It returns the text in HTData, or null after printing the stack trace if reading
     * fails.
     */
    private HTData getTestData() {
        HTData data = null;
        try {
            InputStream is = App.getContext().getAssets().open("config/tagList.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String content = "";
            StringBuilder sb = new StringBuilder();
            while ((content = br.readLine()) != null) {
                sb.append(content + "\n");
            }
            is.close();
            return new HTData(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
