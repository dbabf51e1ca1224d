/*
 * Parses an article attachment: onData takes the "list" array and passes it to setArticleListData,
 * which turns each element into an ArticleSoloData.
 */
package com.lordalia.occult.DataCenter.Home.SubData.Media;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleMediaData extends HTData
{
    public List<ArticleSoloData> list;


    public ArticleMediaData(JSONObject source) {
        super(source);
    }

    @Override
    public void onData(HTJSONObject source) {
        super.onData(source);

        if( this.isDataNormal() )
        {
            this.setArticleListData(source.JSONArrayByKey("list"));
        }
    }

    /**
     * Clears and refills the existing list instead of replacing it. A null array leaves the
     * current list as it was. Elements that are not JSON objects are skipped, so the list can be
     * shorter than the array.
     */
    public void setArticleListData(JSONArray list) {
        if( list != null )
        {
            if( this.list == null )
                this.list = new ArrayList<ArticleSoloData>();

            this.list.clear();

            for( int i = 0; i < list.length(); i++ )
            {
                try {
                    ArticleSoloData article = new ArticleSoloData(list.getJSONObject(i));
                    this.list.add(article);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
