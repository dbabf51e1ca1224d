/*
 * Keeps the state of one content item's details page: the item itself, its like and follow flags,
 * and a paged comment list. setContentData starts a page and resets everything. Each loaded page
 * then goes through onData and setCommentListToEnd, which appends comments and remembers the last
 * record id for the next request. Comments the user posts go to the top through setCommentToTop
 * and are recorded in mineCommentMap, so a later page that repeats them does not add them twice.
 */
package com.lordalia.occult.DataCenter.Home.Details;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.Home.SubData.ContentData;
import com.lordalia.occult.Utils.Log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DetailsData extends HTData {

    /**
     * Size of the last page received, counting skipped and unparsable entries.
     */
    public int pullUpCount;
    public String commentCount;
    public String lastRecordId;
    public ContentData contentData;

    public boolean isLike;
    public boolean isFollow;

    public ArrayList<CommentData> commentList;
    public Map<String, CommentData> commentMap;

    public Map<String, CommentData> mineCommentMap;

    @Override
    public void onData(HTJSONObject jsonObject) {
        super.onData(jsonObject);

        // Kept as a string, and defaults to "0" when the response has no count.
        commentCount = jsonObject.stringByKey("count", "0");
        setCommentListToEnd(jsonObject.JSONArrayByKey("list"));
    }

    /**
     * Must run before any page is loaded, since it creates the three collections and the logging
     * in setCommentListToEnd reads contentData.id.
     */
    public void setContentData(ContentData data) {
        contentData = data;
        lastRecordId = "0";
        commentCount = "0";

        isLike = contentData.self.isLike;
        isFollow = contentData.self.isFollow;

        commentList = new ArrayList<>();
        commentMap = new HashMap<>();
        mineCommentMap = new HashMap<>();
    }

    /**
     * Example: a 3-entry page whose second entry has the recordId of a comment just posted locally
     * adds 2 comments, sets lastRecordId to the third entry's id, and sets pullUpCount to 3. A
     * null array changes nothing; an empty one only sets pullUpCount to 0.
     */
    public void setCommentListToEnd(JSONArray jsonArray) {
        if (jsonArray != null) {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        CommentData commentData = new CommentData(jsonArray.getJSONObject(i));
                        if (!mineCommentMap.containsKey(commentData.recordId)) {
                            commentList.add(commentData);
                            commentMap.put(commentData.recordId, commentData);
                        }
                        //Last record id
                        if (i == jsonArray.length() - 1) {
                            lastRecordId = commentData.recordId;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                pullUpCount = jsonArray.length();
            } else {
                pullUpCount = 0;
            }
            LogUtils.d("setCommentListToEnd mediaId:" + contentData.id + ", list:" + commentList);
        }
    }

    /**
     * Entries go into mineCommentMap as well as the shared list and map, which is what lets
     * setCommentListToEnd skip their server copies.
     */
    public void setCommentToTop(CommentData commentData) {
        commentList.add(0, commentData);
        commentMap.put(commentData.recordId, commentData);
        mineCommentMap.put(commentData.recordId, commentData);
    }

}
