/*
 * Picture response model, built from JsonData or a raw JSONObject, whose onParsed copies sizes and
 * URLs out of the JSON on success.
 */
package com.lordalia.occult.feed.model2;

import com.bg.library.core.json.JsonData;
import com.lordalia.occult.core.ResponseData;

import java.io.Serializable;

import org.json.JSONObject;

public class PictureInfo extends ResponseData implements Serializable {
    public int width;
    public int height;
    public String thumbnailUrl;
    public String fuzzyUrl;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public String lowUrl;
    public String highUrl;

    public PictureInfo(JsonData data) {
        super(data);
    }

    public PictureInfo(JSONObject obj) {
        super(obj);
    }


    @Override
    public void onParsed() {
        if (isSuccess()) {
            // The JSON keys differ from the field names: "thumbnail", "high", "low" and "fuzzy"
            // fill thumbnailUrl, highUrl, lowUrl and fuzzyUrl, while the size fields read keys of
            // their own names.
            thumbnailUrl = getString("thumbnail");
            highUrl = getString("high");
            lowUrl = getString("low");
            width = getInt("width");
            height = getInt("height");
            thumbnailWidth = getInt("thumbnailWidth");
            thumbnailHeight = getInt("thumbnailHeight");
            fuzzyUrl = getString("fuzzy");
        }
    }
}
