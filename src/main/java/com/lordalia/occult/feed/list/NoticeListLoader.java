/*
 * Collects notice items with the same flow as the content feed. Each "list" entry becomes a
 * Content, is kept only if isValid, and is then added to PageCache. A reload clears items and
 * rewrites emptyHint from the entry count. An appended page instead records its entry count in
 * newCount.
 */
package com.lordalia.occult.feed.list;

import com.bg.library.core.json.JsonData;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class NoticeListLoader extends ResponseData {
    public List<Content> items = new ArrayList<>();
    public String emptyHint = "无新内容";
    /**
     * Set only by non-reload results, so it still holds the last appended page's count after a
     * reload.
     */
    public int newCount = 0;

    @Override
    public void setResult(OperationData data) {
        DebugLog.debug(data);
        if (data != null) {
            boolean reload = data.optBoolean("reload", false);
            if (reload) {
                items.clear();
            }
            List<JsonData> list = data.getList("list");
            if (list != null) {
                for (JsonData item : list) {
                    Content content = new Content(item.getJson());
                    if (content.isValid()) {
                        items.add(content);
                        PageCache.getInstance().updatePage(content);
                    }
                }
                // With 5 entries on reload the hint becomes "5条新内容", and with none it becomes
                // "无新内容". The count is taken before filtering, so invalid entries are included.
                if (reload) {
                    emptyHint = list.size() > 0 ? (list.size() + "条新内容") : "无新内容";
                } else {
                    newCount = list.size();
                }
            }

        }


    }
}
