package com.bg.library.operation;

import com.bg.library.core.json.JsonData;
import com.bg.library.core.json.Result2;

public class OperationData extends JsonData {
    private Result2 result;

    public void setResult(Result2 result) {
        this.result = result;
    }

    /**
     * Pending means some data is present but no result has been attached yet.
     */
    public boolean isPendingResult() {
        return this.result == null && !isEmpty();
    }

    public Result2 getResult() {
        return result;
    }

}
