/*
 * Keeps one ContentComments per content id, created on first request and reused after that. On
 * parse it reads contentId from the response, finds or creates that entry, copies the count onto
 * it and its content, then appends the "list" array. A response without contentId is only logged.
 */
package com.lordalia.occult.content.comment;

import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class ContentDetailsData extends ResponseData {

    private Map<String, ContentComments> commentsByContent = new HashMap<String, ContentComments>();

    @Override
    public void onParsed() {

        String contentId = getString("contentId");
        if (contentId != null) {
            ContentComments contentComments = getContentComments(contentId);

            // Relies on content already being set on the cached entry; one just created by
            // getContentComments has it null.
            contentComments.count = optString("count", "0");
            contentComments.content.setComment(contentComments.count);

            // ReLoad comment list
            contentComments.loadComments(getArray("list"));

        } else {
            DebugLog.debug("DetailsData contentId is null, json: " + getJson());
        }

    }

    /**
     * The same id always returns the same instance, so comments build up across responses for that
     * content.
     */
    public ContentComments getContentComments(String contentId) {

        ContentComments comments = commentsByContent.get(contentId);
        if (comments == null) {
            comments = new ContentComments(contentId);
            commentsByContent.put(contentId, comments);
        }

        return comments;
    }
}
