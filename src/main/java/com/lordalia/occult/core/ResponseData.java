/*
 * Turns a service reply made of status, message and data into either JSON data or a Result.
 * parseResponse feeds in an HTTP response and the final parse method decides the outcome. A
 * success status keeps only the data object; otherwise a Result may be set and the overridable
 * onParsed hook is called.
 */
package com.lordalia.occult.core;

import android.text.TextUtils;

import com.bg.library.core.json.JsonData;
import com.bg.library.core.json.Result;
import com.bg.library.operation.OperationData;
import com.bg.library.net.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回结果的HTData
 */
public class ResponseData extends OperationData {

    public static Result emptyData = new Result(Integer.MIN_VALUE, "空数据的HTData", null);

    public ResponseData() {
        this(emptyData);
    }

    public ResponseData(Result result) {
        setResult(result);
    }

    public ResponseData(JsonData json) {
        setJsonData(json);
    }

    public ResponseData(JSONObject json) {
        setJsonObject(json);
    }

    public ResponseData(HttpClient.Response rsp) {
        parseResponse(rsp);
    }

    public ResponseData parseResponse(HttpClient.Response rsp) {
        if (rsp != null) {
            if (rsp.isSuccess()) {
                setJsonString(rsp.getBody());
            } else {
                // A failed request replaces the body with an empty object and keeps the response's
                // error as the result, so failure details come from that error, not the body.
                setJsonString("{}");
                setResult(rsp.error);
            }
        }
        parse();
        return this;
    }

    @Override
    protected final void parse() {
        if (!isEmpty()) {
            setResult((Result) null);
            // The JSON counts as a service reply only when status comes with message or data;
            // other non-empty JSON ends with a null result.
            if (has("status") && has("message") || has("status") && has("data")) {
                if (getString("status").equals("success")) {
                    JsonData jsonData = getJsonData("data");
                    if (jsonData.isEmpty()) {//data 不是对象时，按数组或原始字符串保存
                        String dataStr = getString("data");
                        try {
                            jsonData.put("list", new JSONArray(dataStr));
                        } catch (JSONException e) {
                            // Example: data "[1,2]" is stored as list [1,2], and data "ok" fails
                            // array parsing and is stored as data "ok". An empty data string
                            // becomes "empty".
                            jsonData.put("data", TextUtils.isEmpty(dataStr) ? "empty" : dataStr);
                        }
                    }
                    setJsonData(jsonData);
                    // The success path returns before onParsed, so that hook runs only when no
                    // data was accepted.
                    return;
                } else {
                    setResult(new Result(getInt("errorLevel", Integer.MIN_VALUE), getString("message"), null));
                }
            }
        } else if (getResult() == null) {
            setResult(emptyData);
        }

        onParsed();
    }

    /**
     * 解析未成功返回时的回调，默认为空
     */
    public void onParsed() {
    }

}
