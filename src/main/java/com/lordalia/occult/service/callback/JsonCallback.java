/*
 * Callback that receives a status code together with a JSON result object.
 */
package com.lordalia.occult.service.callback;

import org.json.JSONObject;

public interface JsonCallback extends BaseCallback {
    void onResult(int code, JSONObject result);
}
