/*
 * Holds one feed item parsed from JSON. Scalar fields are read directly, and each nested object
 * (author, viewer flags, counters, tags, media) is passed to its own HTData subclass, which parses
 * its part. The fields are filled only when the base class reports the data as normal; otherwise
 * they keep Java defaults (null, 0, false).
 */
package com.lordalia.occult.DataCenter.Home.SubData;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

public class ContentData extends HTData
{
    public String id;
    public long createTime;
    public String title;
    public String description;
    public ContentUserData user;
    public ContentSelfData self;
    public CountData count;
    public ContentTagData contentTag;
    public MediaData media;

    /**
     * marks the last item of the latest pulled-down batch
     */
    public boolean isMark;


    public ContentData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.id = source.stringByKey("id");
            this.createTime = source.longByKey("createTime");
            this.title = source.stringByKey("title");
            this.description = source.stringByKey("description");

            // Each nested part is built fresh on every onData call, so earlier child objects are
            // replaced rather than merged into.
            this.user = new ContentUserData(source.JSONObjectByKey("user"));
            this.self = new ContentSelfData(source.JSONObjectByKey("self"));
            this.count = new CountData(source.JSONObjectByKey("count"));
            this.contentTag = new ContentTagData(source.JSONObjectByKey("contentTag"));
            this.media = new MediaData(source.JSONObjectByKey("media"));
        }
    }
}
