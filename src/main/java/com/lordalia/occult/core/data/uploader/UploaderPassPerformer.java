/*
 * Synchronous task that hands back its UploaderItem argument unchanged as the response; nothing is
 * fetched and the callback is not used.
 */
package com.lordalia.occult.core.data.uploader;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.core.ResponseData;

public class UploaderPassPerformer implements Task<UploaderItem> {

    @Override
    public ResponseData run(String taskId, UploaderItem item, Callback callbacks) {

        return item;
    }

    @Override
    public boolean isAsync() {
        return false;
    }


}
