/*
 * Parses an image attachment: onData takes the "list" array and passes it to setImageListData,
 * which turns each element into an ImageSoloData.
 */
package com.lordalia.occult.DataCenter.Home.SubData.Media;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageMediaData extends HTData
{
    public List<ImageSoloData> list;


    public ImageMediaData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.setImageListData(source.JSONArrayByKey("list"));
        }
    }

    /**
     * Reuses and clears the existing list before filling it. A null array keeps the previous
     * images. An element that is not an object is skipped, so the list can be shorter than the
     * array.
     */
    public void setImageListData(JSONArray list) {
        if( list != null )
        {
            if( this.list == null )
                this.list = new ArrayList<ImageSoloData>();

            this.list.clear();

            for( int i = 0; i < list.length(); i++ )
            {
                try {
                    ImageSoloData image = new ImageSoloData(list.getJSONObject(i));
                    this.list.add(image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
