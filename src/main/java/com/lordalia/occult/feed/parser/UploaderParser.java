/*
 * Transformer that folds uploader responses into a single UploaderData kept for the parser's
 * lifetime and publishes it to PageCache. An info response replaces the uploader fields and
 * content list, a content-list response adds to the list, and the combined UploaderData is
 * returned in place of the input.
 */
package com.lordalia.occult.feed.parser;

import com.bg.library.operation.OperationData;
import com.bg.library.operation.Transformer;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.parser.uploader.UploaderData;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.util.DebugLog;

public class UploaderParser implements Transformer {
    private UploaderData data;

    public UploaderParser() {
        data = new UploaderData();
    }

    @Override
    public OperationData transform(String action, OperationData object) {
        DebugLog.debug("UploaderParser : " + object);

        // A null or failed object skips all caching and is returned as is.
        if (object != null && object.isSuccess()) {
            // action must be an exact UploaderAction name; valueOf throws IllegalArgumentException
            // otherwise.
            ApiActions.UploaderAction uploaderAction = ApiActions.UploaderAction.valueOf(action);
            switch (uploaderAction) {
                case GetUploaderInfo:
                    data.setResult(object);
                    break;
                case GetUploaderContentList:
                    data.bindContents(object);
                    break;
                default:
                    break;
            }

            PageCache.getInstance().updateItem(data);

            if (data.contents != null && data.contents.size() > 0) {
                for (Content content : data.contents) {
                    PageCache.getInstance().updatePage(content);
                }
            }

            object = data;
        }
        return object;
    }
}
