/*
 * Fetches one page of comments for a media item from the scrolling comment query endpoint. The
 * caller's parameters are posted as given, and the JSON response is returned in HTData.
 */
package com.lordalia.occult.DataCenter.Home.DetailsPerformer;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.Constants.HttpConstant;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTOperationPerformer;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.Utils.Net.Http;

import java.util.Map;

import org.json.JSONObject;

public class DetailsCommentListPerformer implements HTOperationPerformer<Map<String, Object>> {

    /**
     * Scrolling comment-query endpoint, built from the media base address when the class is first
     * loaded.
     */
    protected static String UrlCommentList = HttpConstant.MEDIA + "media/comment/scrollQueryComment.do";

    @Override
    public HTData performOperation(final String operation, Map<String, Object> params, final DataCenter.Callback callback) {
        // Any paging values must already be in params, because this method adds none. The reply is
        // wrapped and returned without being inspected.
        final JSONObject json = Http.post(UrlCommentList, params);
        HTJSONObject object = new HTJSONObject(json);
        HTData data = new HTData();
        data.setData(object);
        return data;
    }

    @Override
    public boolean isAsynchronous() {
        // False: the page of comments is delivered through the return value, not the callback.
        return false;
    }
}
