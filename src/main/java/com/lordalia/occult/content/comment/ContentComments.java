/*
 * Keeps the comments of one piece of content in display order, with lookup maps keyed by record
 * id. loadComments appends entries parsed from a JSON array and remembers the record id of the
 * last one. onParsed reads the count, copies it onto content and reloads from the "list" array, so
 * setContent must be called before parsing. setCommentToTop puts a new comment at the front, and
 * reset clears the paging values and all three collections.
 */
package com.lordalia.occult.content.comment;

import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Comment;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 内容评论
 */
public class ContentComments extends ResponseData {

    public String contentId;
    public Content content;
    public String lastCommentId;
    public String count;
    public ArrayList<Comment> commentList;
    public Map<String, Comment > commentMap;
    /**
     * commentMap receives comments from both setCommentToTop and loadComments, but this map is
     * filled only by setCommentToTop; loadComments checks it alone to skip duplicates.
     */
    public Map<String, Comment> commentIdMap;
    /**
     * Holds the length of the last array given to loadComments, counting skipped and unparseable
     * entries; it is 0 for a null or empty array.
     */
    public int commentTotal;


    /**
     * Starts with lastCommentId and count at "0" so isCountZero is true until a response is parsed.
     */
    public ContentComments(String contentId) {
        this.contentId = contentId;
        lastCommentId = "0";
        count = "0";

        commentList = new ArrayList<Comment>();
        commentMap = new HashMap<String, Comment>();
        commentIdMap = new HashMap<String, Comment>();

    }


    public void setCommentToTop(Comment comment) {

        // Index 0 makes the new comment show first. Putting it in commentIdMap makes a later
        // loadComments skip the same record id when the server returns it.
        commentList.add(0, comment);
        commentMap.put(comment.recordId, comment);
        commentIdMap.put(comment.recordId, comment);

    }

    public void setContent(Content content) {
        this.content = content;

        // The same content is also handed to the shared PageCache.
        PageCache.getInstance().updatePage(content);
    }

    public void loadComments(JSONArray list) {

        if(list == null) {
            commentTotal = 0;
        } else {
            if(list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    try {
                        Comment comment = new Comment(list.getJSONObject(i));
                        // For example, after setCommentToTop adds record "42", a list containing
                        // "42" does not append it a second time.
                        if (!commentIdMap.containsKey(comment.recordId)) {
                            commentList.add(comment);
                            commentMap.put(comment.recordId, comment);
                        }

                        // lastCommentId comes from the final array element even when that element
                        // was skipped as a duplicate. If the final element fails to parse,
                        // lastCommentId keeps its earlier value.
                        if (i == (list.length() - 1)) {
                            lastCommentId = comment.recordId;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                commentTotal = list.length();
            }  else {
                commentTotal = 0;
            }
            // Requires content to be set first, or this throws a NullPointerException.
            DebugLog.debug("setCommentListToEnd mediaId:" + content.id + ", list:" + commentList );
        }


    }



    @Override
    public void onParsed() {

        // content must be set before parsing, because it is used without a null check.
        count = optString("count", "0");
        content.setComment(count);

        // ReLoad comment list
        this.lastCommentId = "-1";
        // A null or empty list leaves lastCommentId at "-1", because only a parsed final entry
        // overwrites it.
        loadComments(this.getArray("list"));

    }


    /**
     * contentId and content are kept across a reset.
     */
    public void reset() {

        lastCommentId = "0";
        count = "0";
        commentList = new ArrayList<Comment>();
        commentMap = new HashMap<String, Comment>();
        commentIdMap = new HashMap<String, Comment>();
    }


    public boolean isCountZero() {

        // The comparison is on text, so only the exact string "0" counts. optString also yields
        // "0" when the response has no count.
        return count.equals("0");
    }
}
