/*
 * Response model whose onParsed, on success, fills items from the "list" array and cover from the
 * "cover" object, each as a PictureInfo.
 */
package com.lordalia.occult.feed.model2;

import com.bg.library.core.json.JsonData;
import com.lordalia.occult.core.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentInfo extends ResponseData {
    public PictureInfo cover;
    public List<PictureInfo> items;

    public ContentInfo(JsonData data) {
        super(data);
    }

    public void parseItems(JSONArray array) {
        // A null array leaves items untouched, possibly still null. Otherwise the list is cleared
        // and refilled in order, and entries that are not JSON objects are skipped, so [obj, 5,
        // obj] gives two items.
        if (array != null) {
            if (items == null) {
                items = new ArrayList<PictureInfo>();
            }
            items.clear();

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj;
                try {
                    obj = array.getJSONObject(i);
                    PictureInfo info = new PictureInfo(obj);
                    items.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onParsed() {
        if (isSuccess()) {
            parseItems(getArray("list"));
            cover = new PictureInfo(getObject("cover"));
        }
    }
}
