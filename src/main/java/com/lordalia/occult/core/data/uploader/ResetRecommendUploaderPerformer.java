/*
 * Synchronous task whose run returns null for any input and never uses its callback; clearing the
 * recommend list happens in SearchParser instead.
 */
package com.lordalia.occult.core.data.uploader;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.core.ResponseData;

public class ResetRecommendUploaderPerformer implements Task<String> {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ResponseData run(String requestId, String arg, Callback cb) {
        return null;
    }
}
