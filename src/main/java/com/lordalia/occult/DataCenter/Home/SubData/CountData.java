/*
 * Holds a content item's counters as strings and lets callers adjust them locally. Each inc or dec
 * method parses the stored string, adds or subtracts one and writes the result back as a string.
 */
package com.lordalia.occult.DataCenter.Home.SubData;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

public class CountData extends HTData
{
    public String play;
    public String comment;
    public String thumbup;
    public String share;


    public CountData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.play = source.stringByKey("play");
            // Comment, thumbup and share are read with "0" as the default argument.
            this.comment = source.stringByKey("comment","0");
            this.thumbup = source.stringByKey("thumbup","0");
            this.share = source.stringByKey("share","0");
        }
    }

    public void incThumbup(){
        // A stored "41" becomes "42"; text that is not a plain decimal integer makes
        // Integer.parseInt throw NumberFormatException.
        int count = Integer.parseInt(this.thumbup);
        this.thumbup  = String.valueOf(count + 1);
    }

    public void decThumbup(){
        int count = Integer.parseInt(this.thumbup);
        this.thumbup = String.valueOf(count - 1);
    }

    public void incComment(){
        int count = Integer.parseInt(this.comment);
        this.comment = String.valueOf(count + 1);
    }

    public void incShare(){
        int count = Integer.parseInt(this.share);
        this.share = String.valueOf(count + 1);
    }
}
