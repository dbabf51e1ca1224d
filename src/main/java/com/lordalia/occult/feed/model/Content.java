/*
 * Models one feed item. onParsed builds the nested user, self state, counts, tags, media and
 * recommended tags. The setters for follow, like, collect, thumbup and share first overwrite this
 * object's counts and self state from the PageCache entry for id, then change one field and call
 * save(). This way, Content objects sharing an id work from the cached values.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.core.common.PageCache;

import org.json.JSONObject;

public class Content extends ResponseData {
	
	public String id;
	public long createTime;
	public String title;
	public String description;
	public User user;
	public TagList contentTag;
	public RecommendTagList recommendTag;
	public Media media;
	
	public boolean latest;	// 最近一次向头部添加内容时标记的项
	public int index;
	private SelfState self;	// 代表自己对于这个Content的信息
	private Count count;	// 这个Content的计数信息
	public String tagId;

	public Content() {
	}

	public Content(JSONObject obj) {
		super(obj);
	}
	
	/**
	 * Records the channel tag the item was loaded under; Channel passes its own tagId here.
	 */
	public Content(JSONObject obj, String tagId) {
		this(obj);
		this.tagId = tagId;
	}
	
	public void setSelf(SelfState s) {
		this.self = s;
	}
	
	public void setCount(Count c) {
		count = c;
	}
	
	public void setFollow(boolean follow) {
		reloadFromCache();
		this.self.follow = follow;
		save();
	}
	
	public void setLike(boolean like) {
		reloadFromCache();
		this.self.like = like;
		save();
	}
	
	public void setCollect(boolean collect) {
		reloadFromCache();
		this.self.collect = collect;
		save();
	}

	@Override
	public void onParsed() {
		if (isValid()) {
			id = getString("id");
			createTime = getLong("createTime");
			title = getString("title");
			description = getString("description");
			user = new User(getObject("user"));
			self = new SelfState(getObject("self"));
			count = new Count(getObject("count"));
			
			contentTag = new TagList(getObject("contentTag"));
			media = new Media(getObject("media"));
			recommendTag = new RecommendTagList(getObject("recommendTag"));
		}
	}

	public String getPlay() {
		return count.play;
	}
	
	public String getComment() {
		return count.comment;
	}
	
	public String getThumbup() {
		return count.thumbup;
	}
	
	/**
	 * Unlike the other setters, this saves without reloading from the cache first.
	 */
	public void setComment(String comment) {
		count.comment = comment;
		save();
	}
	
	public String getShare() {
		return count.share;
	}
	
	public void setThumbup(String thumbup) {
		reloadFromCache();
		count.thumbup = thumbup;
		save();
	}
	
	public boolean isFollow() {
		return self.follow;
	}
	
	public boolean isLike() {
		return self.like;
	}

	public boolean isCollect() {
		return self.collect;
	}
	
	public Count getCount() {
		return count;
	}
	
	public SelfState getSelf() {
		return self;
	}
	
	/**
	 * With share "4", this reloads from the cache, makes share "5" and saves it back.
	 */
	public void incrementShare() {
		reloadFromCache();
		count.incrementShare();
		save();
	}
	
	public void save() {
		PageCache.getInstance().updatePage(this);
	}
	
	// 用缓存中的数据覆盖计数与自身状态
	public void reloadFromCache() {
		// Requires a cache entry for id, which Channel's inserts and save() create; all seven
		// count and state fields are replaced from it.
		PageCache.PageEntry entry = PageCache.getInstance().getPage(id);
		this.count.play = entry.playCount;
		this.count.comment = entry.commentCount;
		this.count.thumbup = entry.thumbupCount;
		this.count.share = entry.shareCount;
		this.self.follow = entry.followed;
		this.self.like = entry.liked;
		this.self.collect = entry.collected;
	}
}
