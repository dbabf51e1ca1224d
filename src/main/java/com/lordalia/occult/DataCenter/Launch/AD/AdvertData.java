/*
 * Holds one advert entry parsed from JSON: its id, resource directory, display position and a
 * nested AdvertInfoData built from the same JSON object with resDir as the image prefix.
 */
package com.lordalia.occult.DataCenter.Launch.AD;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

/**
 * 广告数据结构
 */

public class AdvertData extends HTData {

    /**
     * 广告ID
     */
    public String id;

    /**
     * 资源Url
     */
    public String resDir;

    /**
     * 广告位置类型
     */
    public AdvertPosEnum type;

    /**
     * 广告信息
     */
    public AdvertInfoData info;

    private JSONObject json;

    public AdvertData(JSONObject obj)
    {
        super(obj);
        json = obj;
    }

    @Override
    public void onData(HTJSONObject jsonData) {
        super.onData(jsonData);

        id = jsonData.stringByKey("id");
        resDir = jsonData.stringByKey("resDir");
        // The numeric showPos code is turned into an enum rather than stored, e.g. 3 becomes LIVE.
        setPosType(jsonData.integerByKey("showPos"));
        info = new AdvertInfoData(json, resDir);
    }

    private void setPosType(int t)
    {
        // Codes 1 to 4 follow a fixed mapping that does not match the enum's declaration order
        // (INDEX is declared before LIVE), so ordinals cannot stand in for the codes; any unknown
        // code falls back to LAUNCH.
        switch (t)
        {
            case 1:
            {
                type = AdvertPosEnum.LAUNCH;
            }break;
            case 2:
            {
                type = AdvertPosEnum.BANNER;
            }break;
            case 3:
            {
                type = AdvertPosEnum.LIVE;
            }break;
            case 4:
            {
                type = AdvertPosEnum.INDEX;
            }break;
            default:
            {
                type = AdvertPosEnum.LAUNCH;
            }break;
        }
    }
}
