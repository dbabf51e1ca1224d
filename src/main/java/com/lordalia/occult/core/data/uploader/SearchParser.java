/*
 * Routes each uploader action name to the matching update on a single SearchHistory and returns
 * that same object for every action, so callers see state built up across calls. The saved history
 * is loaded once, when this parser's SearchHistory is created.
 */
package com.lordalia.occult.core.data.uploader;

import com.bg.library.core.json.Result;
import com.bg.library.operation.OperationData;
import com.bg.library.operation.Transformer;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.util.DebugLog;

public class SearchParser implements Transformer {

    private SearchHistory searchHistory = new SearchHistory();

    @Override
    public OperationData transform(String action, OperationData data) {
        DebugLog.debug("SearchParse : " + data);
        switch (ApiActions.UploaderAction.valueOf(action)) {
            case GetRecommendUploaderList:
                searchHistory.parseRecommendResponse(data);
                break;
            case ResetRecommendUploaderList:
                searchHistory.clearRecommendList();
                break;
            case SearchUploader:
                searchHistory.parseSearchResponse(data);
                break;
            case AddSearchUploaderHistory:
                searchHistory.parseAddHistoryResponse(data);
                break;
            // No response data is read here; clearing the result lets the caller use the history
            // loaded at construction or built by earlier adds.
            case GetSearchUploaderHistory:
                searchHistory.setResult((Result) null);
                break;
            case ClearSearchUploaderHistory:
                searchHistory.setResult((Result) null);
                searchHistory.clearHistory();
                break;
            default:
                break;
        }
        return searchHistory;
    }
}
