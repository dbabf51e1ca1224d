/*
 * Holds uploader-search state: server search results, a paged recommend list and a local search
 * history stored through Saver under one key. The constructor reads the history back, and every
 * add or clear writes it again, so it survives restarts. On a successful response, each parse
 * method clears this object's result so isDataWithoutError reports true. On a failed one, it
 * copies the response's error result in and leaves the lists unchanged. SearchParser keeps one
 * instance and routes every uploader action to it.
 */
package com.lordalia.occult.core.data.uploader;

import com.bg.library.core.json.JsonData;
import com.bg.library.core.json.Result;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.Utils.Localize.Saver;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory extends ResponseData {

    private int historyLimit = 10;

    public boolean hasNextPage = true;

    public boolean hasRecommendItems = false;

    public List<UploaderItem> searchResults = new ArrayList<>();

    public List<UploaderItem> recommendList = new ArrayList<>();

    public List<UploaderItem> historyList = new ArrayList<>();

    public SearchHistory() {
        loadLocalHistory();
    }

    private void loadLocalHistory() {
        // A missing key gives null and leaves the history empty; stored items that fail to parse
        // are skipped.
        String localSearchHistory = Saver.getString("KEY_SEARCH_HISTORY", null);
        DebugLog.debug("load localSearchHistory: " + localSearchHistory);
        if (localSearchHistory != null) {
            OperationData data = new OperationData();
            data.parse(localSearchHistory);
            List<JsonData> list = data.getList("list");
            if (list != null) {
                for (JsonData json : list) {
                    UploaderItem item = new UploaderItem(json.getJson());
                    if (item.isDataWithoutError()) {
                        historyList.add(item);
                    }
                }
            }
        }
    }

    // Writes the history as {"list": [...]} by joining each item's JSON.
    private void saveLocalHistory() {
        StringBuilder buf = new StringBuilder("{\"list\": [");
        if (historyList.size() > 0) {
            for (UploaderItem item : historyList) {
                buf.append(item.getJson()).append(",");
            }
            // Cuts the trailing comma before closing, so items A and B give {"list": [A,B]}, while
            // an empty history takes the else branch and gives {"list": []}.
            buf = new StringBuilder(buf.substring(0, buf.length() - 1) + "]}");

        } else {
            buf.append("]}");
        }
        DebugLog.debug("save localSearchHistory: " + buf);
        Saver.set("KEY_SEARCH_HISTORY", buf.toString());
    }

    public void parseRecommendResponse(OperationData data) {
        if (data.isDataWithoutError()) {
            setResult((Result) null);
            // Items are appended without clearing, so successive pages accumulate until
            // clearRecommendList runs.
            List<JsonData> list = data.getList("list");
            hasNextPage = data.optBoolean("hasNextPage", false);
            if (list != null) {
                for (JsonData json : list) {
                    UploaderItem item = new UploaderItem(json.getJson());
                    if (item.isDataWithoutError()) {
                        item.selected = true;
                        recommendList.add(item);
                    }
                }
            }
            if (recommendList.size() > 0) {
                // Only index 0 is flagged first, so after a second page the flag still sits on the
                // first page's first item.
                recommendList.get(0).first = true;
                hasRecommendItems = true;
            }
        } else {
            setResult(data.getResult());
        }
    }

    public void parseSearchResponse(OperationData data) {
        if (data.isDataWithoutError()) {
            setResult((Result) null);
            // Unlike the recommend list, results are replaced on each successful search, and a
            // failed search keeps the previous results.
            searchResults.clear();
            List<JsonData> list = data.getList("list");
            if (list != null) {
                for (JsonData json : list) {
                    UploaderItem item = new UploaderItem(json.getJson());
                    if (item.isDataWithoutError()) {
                        searchResults.add(item);
                    }
                }
            }
        } else {
            setResult(data.getResult());
        }
    }

    public void parseAddHistoryResponse(OperationData data) {
        if (data.isDataWithoutError()) {
            setResult((Result) null);
            // The cast requires the data passed in to be an UploaderItem; anything else throws
            // ClassCastException.
            UploaderItem uploaderItem = ((UploaderItem) data).copyForHistory();

            // Removes the first entry with the same uid so a user appears once; for example,
            // adding B to [A,B,C] gives [A,C] and then [B,A,C].
            for (UploaderItem item : historyList) {
                if (item.user.uid.equals(uploaderItem.user.uid)) {
                    historyList.remove(item);
                    break;
                }
            }

            // Keep at most historyLimit entries, newest first.
            if (historyList.size() >= historyLimit) {
                // With 10 entries, index 9 (the oldest) is removed before the insert, so the size
                // stays at 10.
                historyList.remove(historyLimit - 1);
            }
            historyList.add(0, uploaderItem);
        } else {
            setResult(data.getResult());
        }
        // Runs on the error path too, rewriting the unchanged history.
        saveLocalHistory();
    }


    @Override
    public boolean isDataWithoutError() {
        // True when no error result is set.
        return getResult() == null;
    }

    public void clearRecommendList() {
        if (recommendList == null) {
            recommendList = new ArrayList<>();
        }
        recommendList.clear();
    }

    public List<UploaderItem> getAllUploaders() {
        // History entries come before recommendations in the new list; neither source list is
        // changed.
        List<UploaderItem> items = new ArrayList<>();
        items.addAll(historyList);
        items.addAll(recommendList);
        return items;
    }

    public void clearHistory() {
        historyList.clear();
        saveLocalHistory();
    }

}
