/*
 * Builds a running list of comments from result pages. Each entry of the "list" value becomes a
 * Comment and is appended to items, so successive pages build one list. A true "reload" flag
 * clears earlier comments first.
 */
package com.lordalia.occult.feed.list;

import com.bg.library.core.json.JsonData;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentListLoader extends ResponseData {
    public List<Comment> items = new ArrayList<>();

    @Override
    public void setResult(OperationData data) {
        if (data != null) {
            // A missing flag reads as false, so the default is to append.
            boolean reset = data.optBoolean("reload", false);
            if (reset) {
                items.clear();
            }
            List<JsonData> list = data.getList("list");
            // A result without a "list" leaves items as they were, even after a reload has cleared
            // them.
            if (list != null) {
                for (JsonData item : list) {
                    Comment model = new Comment(item);
                    items.add(model);
                }
            }
        }
    }
}
