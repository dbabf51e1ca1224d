/*
 * Video response model that, on success, reads the cover and video URLs from the "cover" and "url"
 * keys.
 */
package com.lordalia.occult.feed.model2;

import com.bg.library.core.json.JsonData;
import com.lordalia.occult.core.ResponseData;

public class VideoInfo extends ResponseData {
    public String coverUrl;
    public String videoUrl;
    public int width;
    public int height;
    public int length;

    public VideoInfo(JsonData data) {
        super(data);
    }

    @Override
    public void onParsed() {
        if (isSuccess()) {
            coverUrl = getString("cover");
            videoUrl = getString("url");
            // Width, height and length fall back to 0 when missing.
            width = optInt("width", 0);
            height = optInt("height", 0);
            length = optInt("length", 0);
        }
    }
}
