/*
 * Holds one image of a content item: the thumbnail, high and low URLs plus width and height as
 * ints. It implements Serializable, unlike the other media classes here, so a single image object
 * can go through Java serialization.
 */
package com.lordalia.occult.DataCenter.Home.SubData.Media;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageSoloData extends HTData implements Serializable
{
    //缩略图
    public String thumbnail;
    //高清图
    public String high;
    //中清图
    public String low;
    //宽度
    public int width;
    //高度
    public int height;


    public ImageSoloData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.thumbnail = source.stringByKey("thumbnail");
            this.high = source.stringByKey("high");
            this.low = source.stringByKey("low");
            this.width = source.integerByKey("width");
            this.height = source.integerByKey("height");
        }
    }
}
