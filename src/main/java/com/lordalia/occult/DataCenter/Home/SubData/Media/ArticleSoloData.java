/*
 * Holds one piece of an article: its "text" and its position "index", which is read with -1 as the
 * default.
 */
package com.lordalia.occult.DataCenter.Home.SubData.Media;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

public class ArticleSoloData extends HTData
{
    public int index;
    public String text;



    public ArticleSoloData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.index = source.integerByKey("index",-1);
            this.text = source.stringByKey("text");
        }
    }
}
