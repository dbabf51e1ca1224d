/*
 * Holds one comment on a content item, read from a JSON object handed to the constructor and
 * passed to setData. onData copies the seven fields only when isDataNormal() reports a normal
 * response. Otherwise the strings stay null and commentTime stays 0.
 */
package com.lordalia.occult.DataCenter.Home.Details;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

/**
 * Instances are keyed by recordId in DetailsData maps, so a null recordId puts all such comments
 * under one key.
 */
public class CommentData extends HTData {

    public String recordId;
    public String objectId;
    public String uid;
    public String content;

    public long commentTime;
    public String nickname;
    public String portrait;

    public CommentData(JSONObject jsonObject) {
        setData(jsonObject);
    }

    @Override
    public void onData(HTJSONObject jsonObject) {
        if (isDataNormal()) {
            this.recordId = jsonObject.stringByKey("recordId");
            this.objectId = jsonObject.stringByKey("objectId");
            this.uid = jsonObject.stringByKey("uid");
            this.content = jsonObject.stringByKey("content");
            // Falls back to 0 when the key is missing.
            this.commentTime = jsonObject.longByKey("commentTime", 0L);
            this.nickname = jsonObject.stringByKey("nickname");
            this.portrait = jsonObject.stringByKey("portrait");
        }
    }
}
