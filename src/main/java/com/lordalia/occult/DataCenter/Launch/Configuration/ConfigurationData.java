/*
 * Holds server-supplied client settings read by key from JSON; every setting except the server
 * time is kept as a raw string, and showShareMedia turns one of them into a flag.
 */
package com.lordalia.occult.DataCenter.Launch.Configuration;

import android.text.TextUtils;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

/**
 * 服务器配置信息数据
 */
public class ConfigurationData extends HTData {

    public long SERVER_TIME;
    public String SHARE_INTERVAL;
    public String EXCHAGE_CODE_SHOW;
    public String EXCHANGE_DIAMOND;
    public String LIGHT_PER_DAY_MAX;
    public String ITEM_INVISIBLE_PRICE;
    public String TASK_QUERY_INTERVAL;
    public String PENDANT_TIP;
    public String VIDEO_UPLOAD_MAX_SEC;
    public String GUEST_LOGIN;
    public String SHARE_MEDIA;

    @Override
    public void onData(HTJSONObject data) {
        this.PENDANT_TIP = data.stringByKey("PENDANT_TIP");
        this.SHARE_INTERVAL = data.stringByKey("SHARE_INTERVAL");
        this.EXCHAGE_CODE_SHOW = data.stringByKey("EXCHAGE_CODE_SHOW");
        this.TASK_QUERY_INTERVAL = data.stringByKey("TASK_QUERY_INTERVAL");
        this.EXCHANGE_DIAMOND = data.stringByKey("EXCHANGE_DIAMOND");
        // Only SERVER_TIME is read as a long; settings that look numeric, such as intervals and
        // limits, stay strings for callers to convert.
        this.SERVER_TIME = data.longByKey("SERVER_TIME");
        this.LIGHT_PER_DAY_MAX = data.stringByKey("LIGHT_PER_DAY_MAX");
        this.VIDEO_UPLOAD_MAX_SEC = data.stringByKey("VIDEO_UPLOAD_MAX_SEC");
        this.ITEM_INVISIBLE_PRICE = data.stringByKey("ITEM_INVISIBLE_PRICE");
        this.GUEST_LOGIN = data.stringByKey("GUEST_LOGIN");
        this.SHARE_MEDIA = data.stringByKey("SHARE_MEDIA");
    }

    public boolean showShareMedia() {
        // Null or empty text gives false; otherwise only the trimmed values "true" and "1" count,
        // compared case-sensitively, so " 1 " is true but "TRUE" or "yes" is false.
        return !TextUtils.isEmpty(SHARE_MEDIA)
                && (SHARE_MEDIA.trim().equals("true") || SHARE_MEDIA.trim().equals("1"));
    }
}
