/*
 * Reads the server configuration keys into public fields once parsing finishes. All fields are
 * kept as strings except SERVER_TIME, which is read as a long.
 */
package com.lordalia.occult.config.server;

import android.text.TextUtils;

import com.lordalia.occult.core.ResponseData;

public class ServerConfig extends ResponseData {
    public String pendantTip;
    public String shareInterval;
    public String exchangeCodeShow;
    public String taskQueryInterval;
    public String exchangeDiamond;
    public long   serverTime;
    public String lightPerDayMax;
    public String videoUploadMaxSec;
    public String itemInvisiblePrice;
    public String guestLogin;

    public String shareMedia;

    @Override
    public void onParsed() {
        pendantTip = getString("PENDANT_TIP");
        shareInterval = getString("SHARE_INTERVAL");
        exchangeCodeShow = getString("EXCHAGE_CODE_SHOW");
        taskQueryInterval = getString("TASK_QUERY_INTERVAL");
        exchangeDiamond = getString("EXCHANGE_DIAMOND");
        serverTime = getLong("SERVER_TIME");
        lightPerDayMax = getString("LIGHT_PER_DAY_MAX");
        videoUploadMaxSec = getString("VIDEO_UPLOAD_MAX_SEC");
        itemInvisiblePrice = getString("ITEM_INVISIBLE_PRICE");
        guestLogin = getString("GUEST_LOGIN");
        shareMedia = getString("SHARE_MEDIA");
    }

    // 是否开启分享功能
    public boolean isShareEnabled() {
        // Trims before comparing, so " 1 " and "true " enable sharing. "TRUE", "yes", null and
        // empty do not, since equals is case-sensitive.
        return !TextUtils.isEmpty(shareMedia) && (shareMedia.trim().equals("true") || shareMedia.trim().equals("1"));
    }
}
