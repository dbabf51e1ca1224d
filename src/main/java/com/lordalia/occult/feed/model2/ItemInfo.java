/*
 * One list entry whose onParsed, on success, reads "text" and "index", with index falling back to
 * -1 when absent.
 */
package com.lordalia.occult.feed.model2;

import com.lordalia.occult.core.ResponseData;

import org.json.JSONObject;

public class ItemInfo extends ResponseData {
    public int index;
    public String text;

    public ItemInfo(JSONObject object) {
        super(object);
    }

    @Override
    public void onParsed() {
        if (isSuccess()) {
            index = optInt("index", -1);
            text = getString("text");
        }
    }
}
