/*
 * Holds the home screen's tag list and, through each TagData, that tag's content. A tag-list
 * response goes through onData, which rebuilds both the ordered list and a map keyed by tagId, and
 * picks the index tag. Content responses carry a tagId and are routed by setTagContentListToEnd
 * and setTagContentListToStart to the matching TagData. The tag's list is appended to or prepended
 * to there.
 */
package com.lordalia.occult.DataCenter.Home;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.Home.SubData.TagData;
import com.lordalia.occult.Utils.Log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeData extends HTData {

    public List<TagData> tagDataList;
    public Map<String, TagData> tagDataMap;

    public String indexTagId;

    @Override
    public void onData(HTJSONObject jsonObject) {
        super.onData(jsonObject);
        setTagDataList(jsonObject.JSONArrayByKey("list"));

        indexTagId = jsonObject.stringByKey("index");
        // With no "index" key, the first tag becomes the index. If "list" was absent on the first
        // load, tagDataList is still null and the index stays null.
        if (indexTagId == null && tagDataList != null && tagDataList.size() > 0) {
            indexTagId = tagDataList.get(0).tagId;
        }
    }

    /**
     * A null array leaves the previous tags in place. Otherwise the existing list and map objects
     * are cleared and refilled rather than replaced, so code already holding them sees the new
     * tags. An entry that fails to parse is skipped and the rest still load.
     */
    private void setTagDataList(JSONArray jsonArray) {
        if (jsonArray != null) {
            if (tagDataList == null) {
                tagDataList = new ArrayList<>();
            }
            tagDataList.clear();

            if (tagDataMap == null) {
                tagDataMap = new HashMap<>();
            }
            tagDataMap.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    TagData tagData = new TagData(jsonArray.getJSONObject(i));
                    tagDataList.add(tagData);
                    // A repeated tagId keeps both entries in the list, but the map then points
                    // only at the later one.
                    tagDataMap.put(tagData.tagId, tagData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            LogUtils.d("tag list:" + tagDataList);
        }
    }

    /**
     * Returns the tagId even when no tag matches it; in that case the content is dropped.
     */
    public String setTagContentListToEnd(HTData data) {
        String tagId = data.stringByKey("tagId");
        TagData tagData = getTagData(tagId);
        if (tagData != null) {
            tagData.setContentDataListToEnd(data.JSONArrayByKey("list"));
        }
        return tagId;
    }

    public String setTagContentListToStart(HTData data) {
        String tagId = data.stringByKey("tagId");
        TagData tagData = getTagData(tagId);
        if (tagData != null) {
            tagData.setContentDataListToStart(data.JSONArrayByKey("list"));
        }
        return tagId;
    }

    /**
     * Returns null before any tag list has loaded as well as for an unknown tagId.
     */
    public TagData getTagData(String tagId) {
        if (tagDataMap != null) {
            return tagDataMap.get(tagId);
        } else {
            return null;
        }
    }

}
