/*
 * Parses the tag list attached to a content item: onData takes the "list" array and passes it to
 * setContentTagListData, which turns each element into a ContentTagSoloData.
 */
package com.lordalia.occult.DataCenter.Home.SubData;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentTagData extends HTData
{
    public List<ContentTagSoloData> list;


    public ContentTagData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.setContentTagListData(source.JSONArrayByKey("list"));
        }
    }

    /**
     * Refills the existing list in place rather than allocating a new one. A null array leaves the
     * current list untouched. An element that cannot be read as an object is skipped, so the list
     * can end up shorter than the array.
     */
    public void setContentTagListData(JSONArray list) {
        if( list != null )
        {
            if( this.list == null )
                this.list = new ArrayList<ContentTagSoloData>();

            this.list.clear();

            for( int i = 0; i < list.length(); i++ )
            {
                try {
                    ContentTagSoloData tag = new ContentTagSoloData(list.getJSONObject(i));
                    this.list.add(tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
