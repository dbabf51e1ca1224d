/*
 * Holds an audio attachment's "url" and its "length", read as a long. Both are set only when the
 * base class accepts the source.
 */
package com.lordalia.occult.DataCenter.Home.SubData.Media;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

public class AudioMediaData extends HTData
{
    public long length;
    public String url;

    public AudioMediaData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.length = source.longByKey("length");
            this.url = source.stringByKey("url");
        }
    }
}
