/*
 * Holds the author of a content item, read from the keys "uid", "lordaliaNum", "nickname" and
 * "portrait". All four are kept as strings and stay null unless the base class accepts the source.
 */
package com.lordalia.occult.DataCenter.Home.SubData;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

public class ContentUserData extends HTData
{
    public String uid;
    public String lordaliaNum;
    public String nickname;
    public String portrait;

    public ContentUserData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.uid = source.stringByKey("uid");
            this.lordaliaNum = source.stringByKey("lordaliaNum");
            this.nickname = source.stringByKey("nickname");
            this.portrait = source.stringByKey("portrait");
        }
    }
}
