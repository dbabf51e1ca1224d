/*
 * Counter model that, on success, reads "product", "comment", "like" and "follow" with getString,
 * so the counts are kept as text; the no-arg constructor leaves all four null.
 */
package com.lordalia.occult.feed.parser.uploader;

import com.bg.library.core.json.JsonData;
import com.lordalia.occult.core.ResponseData;

public class UploaderStat extends ResponseData {
    public String productCount;
    public String commentCount;
    public String likeCount;
    public String followCount;

    public UploaderStat() {
    }

    public UploaderStat(JsonData data) {
        super(data);
    }

    @Override
    public void onParsed() {
        if (isSuccess()) {
            productCount = getString("product");
            commentCount = getString("comment");
            likeCount = getString("like");
            followCount = getString("follow");
        }
    }
}
