/*
 * Reads the current viewer's relation to a content item, the like and follow flags, from the JSON
 * keys "like" and "follow". Both stay false unless the base class accepts the source.
 */
package com.lordalia.occult.DataCenter.Home.SubData;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

public class ContentSelfData extends HTData
{
    public boolean isLike;
    public boolean isFollow;

    public ContentSelfData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.isLike = source.booleanByKey("like");
            this.isFollow = source.booleanByKey("follow");
        }
    }
}
