/*
 * Holds a video attachment: its url, its cover and its width, height and length as ints. The three
 * numbers are read with 0 as the default argument, and all fields are set only when the base class
 * accepts the source.
 */
package com.lordalia.occult.DataCenter.Home.SubData.Media;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

public class VideoMediaData extends HTData
{
    public String url;
    public String cover;
    public int width;
    public int height;
    public int length;

    public VideoMediaData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.cover = source.stringByKey("cover");
            this.url = source.stringByKey("url");
            this.width = source.integerByKey("width",0);
            this.height = source.integerByKey("height",0);
            this.length = source.integerByKey("length",0);
        }
    }
}
