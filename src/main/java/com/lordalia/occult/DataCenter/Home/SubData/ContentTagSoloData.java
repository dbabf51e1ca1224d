/*
 * Holds one tag of a content item, its id and name, read from the keys "id" and "name" once the
 * base class accepts the source.
 */
package com.lordalia.occult.DataCenter.Home.SubData;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

public class ContentTagSoloData extends HTData
{
    public String id;
    public String name;

    public ContentTagSoloData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.id = source.stringByKey("id");
            this.name = source.stringByKey("name");
        }
    }
}
