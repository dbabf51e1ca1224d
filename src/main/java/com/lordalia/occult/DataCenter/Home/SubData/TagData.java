/*
 * Holds one feed tab (id, name, icon, url) and the content loaded for it. setContentDataListToEnd
 * appends a pulled-up page and setContentDataListToStart prepends a pulled-down batch. Both fill
 * contentDataList, which sets display order, and contentDataMap, which indexes the same objects by
 * id for getContentData. Both collections are created lazily by those setters, so they stay null
 * until a non-null array arrives.
 */
package com.lordalia.occult.DataCenter.Home.SubData;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.Utils.Log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagData extends HTData
{
    public String tagId;
    public String tagName;
    public String pullDownTips;
    public int pullUpCount;
    public String icon;
    public String url;

    /**
     * A repeated id overwrites the map entry, while the list keeps both objects.
     */
    public Map<String,ContentData> contentDataMap;
    public ArrayList<ContentData> contentDataList;

    //for start
    public ContentData markContent;

    /**
     * Set to true only by setContentDataListToEnd, even for an empty page; prepending does not
     * change it.
     */
    public boolean isInitData;

    public TagData(){
        super();
    }

    public TagData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.tagId = source.stringByKey("tagId");
            this.tagName = source.stringByKey("tagName");

            // Reset on every parse to "no new content" and zero, since neither value comes from
            // the JSON.
            this.pullDownTips = "无新内容";
            this.pullUpCount = 0;

            this.icon = source.stringByKey("icon");
            this.url = source.stringByKey("url");
        }
    }

    public void setContentDataListToEnd(JSONArray list) {
        if( list != null )
        {
            if( this.contentDataList == null )
                this.contentDataList = new ArrayList<>();

            if( this.contentDataMap == null )
                this.contentDataMap = new HashMap<>();

            if( list.length() > 0 ) {
                for (int i = 0; i < list.length(); i++) {
                    try {
                        ContentData content = new ContentData(list.getJSONObject(i));
                        this.contentDataList.add(content);
                        this.contentDataMap.put(content.id, content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // Counts every array element, including any skipped because it failed to parse.
                this.pullUpCount = list.length();
            }
            else
            {
                this.pullUpCount = 0;
            }


            this.isInitData = true;

            LogUtils.d("setContentDataListToEnd tagId:"+this.tagId+", list:" + this.contentDataList);
        }
    }

    /**
     * Walks the array from last to first and inserts each item at index 0, so the batch keeps its
     * order at the top. With [A, B, C] over [X], the list becomes [C, X], then [B, C, X], then [A,
     * B, C, X]. C becomes markContent, directly above the earlier content.
     */
    public void setContentDataListToStart(JSONArray list) {
        if( list != null )
        {
            if( this.contentDataList == null )
                this.contentDataList = new ArrayList<>();

            if( this.contentDataMap == null )
                this.contentDataMap = new HashMap<>();

            // Unflags the previous mark before a new one is chosen, so an older batch's last item
            // stops being marked.
            if( this.markContent != null )
                this.markContent.isMark = false;

            if( list.length() > 0 ) {
                for (int i = list.length() - 1; i >= 0; i--) {
                    try {
                        ContentData content = new ContentData(list.getJSONObject(i));
                        if (i == list.length() - 1) {
                            this.markContent = content;
                            this.markContent.isMark = true;
                        }
                        this.contentDataList.add(0, content);
                        this.contentDataMap.put(content.id, content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For three elements the tip reads "3 new items"; it depends on the array
                    // length, not on how many elements parsed.
                    this.pullDownTips = list.length() + "条新内容";

                }
            }
            else
            {
                this.pullDownTips = "无新内容";
            }

            LogUtils.d("setContentDataListToStart tagId:"+this.tagId+", list:" + this.contentDataList);
        }
    }

    public ContentData getContentData(String contentId){
        // Returns null before any array has been loaded or when the id is unknown.
        return this.contentDataMap != null ? this.contentDataMap.get(contentId) : null;
    }
}
