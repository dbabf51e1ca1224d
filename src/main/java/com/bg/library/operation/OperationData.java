/*
 * Adds to JsonData an optional Result that marks a task outcome as an error, and routes every data
 * change into the parse hook. Success means some data is present and no Result is attached.
 */
package com.bg.library.operation;

import com.bg.library.core.json.JsonData;
import com.bg.library.core.json.Result;

import org.json.JSONObject;

public class OperationData extends JsonData {
    private Result result;

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * True when some data is present and no error result has been attached.
     */
    public boolean isDataWithoutError() {
        return this.result == null && !isEmpty();
    }

    public Result getResult() {
        return result;
    }

    /**
     * 采用另一个操作数据的内容和结果，并重新解析
     */
    public void setResult(OperationData data) {
        // Reads the other instance's Result before copying. If the other has none, this instance
        // keeps the Result it already had.
        Result error = data == null ? null : data.getResult();
        copyFrom(data);
        if (error != null) {
            setResult(error);
        }
    }

    public boolean isSuccess() {
        return isDataWithoutError();
    }

    public boolean isValid() {
        return isDataWithoutError();
    }

    public Result getError() {
        return result;
    }

    public JSONObject getData() {
        return getJson();
    }

    @Override
    protected void onDataChanged() {
        parse();
    }

    /**
     * 数据变化时的解析钩子，默认为空
     */
    protected void parse() {
    }

}
