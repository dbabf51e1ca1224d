/*
 * Response model whose onParsed, on success, turns the "list" array into ItemInfo entries.
 */
package com.lordalia.occult.feed.model2;

import com.bg.library.core.json.JsonData;
import com.lordalia.occult.core.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemList extends ResponseData {
    public List<ItemInfo> items;


    public ItemList(JsonData data) {
        super(data);
    }

    public void parseItems(JSONArray array) {
        // A null array keeps the previous items, or null. Otherwise the list is cleared and
        // rebuilt in array order, and a non-object entry is logged and skipped, so [a, "x", b]
        // yields two items.
        if (array != null) {
            if (items == null) {
                items = new ArrayList<ItemInfo>();
            }
            items.clear();

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj;
                try {
                    obj = array.getJSONObject(i);
                    ItemInfo info = new ItemInfo(obj);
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
        }
    }
}
