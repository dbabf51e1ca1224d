/*
 * Parses the detail part of an advert: title, link, display seconds, content type, and an image
 * path formed by prefixing the stored resource directory.
 */
package com.lordalia.occult.DataCenter.Launch.AD;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import org.json.JSONObject;

/**
 * 广告详细内容结构
 */

public class AdvertInfoData extends HTData {

    /**
     * 广告资源位置
     */
    public String resDir;

    /**
     * 广告类型
     */
    public AdvertTypeEnum type;

    /**
     * 展示时间长度
     */
    public int alive;

    /**
     * 广告位图片地址
     */
    public String images;

    /**
     * 跳转链接地址
     */
    public String link;

    /**
     * 广告标题
     */
    public String title;

    public AdvertInfoData(JSONObject obj, String resDir)
    {
        super(obj);
        // onData reads this field as the prefix for the images value.
        this.resDir = resDir;
    }

    @Override
    public void onData(HTJSONObject jsonData) {
        super.onData(jsonData);

        title = jsonData.stringByKey("title");
        link = jsonData.stringByKey("link");
        // Plain string concatenation with no separator added, so resDir "ad/" and images "x.png"
        // give "ad/x.png"; a directory without a trailing slash would be joined directly to the
        // file name.
        images = resDir + jsonData.stringByKey("images");
        alive = jsonData.integerByKey("alive_sec");
        setType(jsonData.integerByKey("type"));
    }

    private void setType(int t)
    {
        // Codes 0, 1 and 2 map to IMAGE, FRAME and VIDEO; any other code, negatives included,
        // defaults to IMAGE.
        switch (t)
        {
            case 0:
            {
                type = AdvertTypeEnum.IMAGE;
            }break;
            case 1:
            {
                type = AdvertTypeEnum.FRAME;
            }break;
            case 2:
            {
                type = AdvertTypeEnum.VIDEO;
            }break;
            default:
            {
                type = AdvertTypeEnum.IMAGE;
            }break;
        }
    }
}
