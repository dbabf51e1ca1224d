/*
 * Bundles three list loaders, for comments, favorites and collects, into one response object that
 * MyContentHandler fills. Each loader is created once in the constructor and kept afterwards.
 */
package com.lordalia.occult.content.mine;

import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.list.CommentListLoader;
import com.lordalia.occult.feed.list.ContentListLoader;
import com.lordalia.occult.feed.list.NoticeListLoader;

public class MyContentData extends ResponseData {

    // “我的评论”数据
    public CommentListLoader comments;

    // “我的喜欢”数据
    public NoticeListLoader favorites;

    // “我的收藏”数据
    public ContentListLoader collects;


    public MyContentData() {

        // The holder carries no JSON of its own; the page data goes into the three loaders.
        this.setJson(null);

        comments = new CommentListLoader();
        favorites = new NoticeListLoader();
        collects = new ContentListLoader();

    }

}
