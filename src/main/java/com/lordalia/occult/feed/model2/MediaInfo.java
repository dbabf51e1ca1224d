/*
 * Response model that, on success, reads "length" as a long and "url"; on failure both keep their
 * defaults of 0 and null.
 */
package com.lordalia.occult.feed.model2;

import com.bg.library.core.json.JsonData;
import com.lordalia.occult.core.ResponseData;

public class MediaInfo extends ResponseData {
    public String url;
    public long length;

    public MediaInfo(JsonData data) {
        super(data);
    }

    @Override
    public void onParsed() {
        if (isSuccess()) {
            length = getLong("length");
            url = getString("url");
        }
    }
}
