/*
 * Reads the current user's like, follow and collect flags for an item.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;
import com.bg.library.core.json.JsonData;

public class SelfState extends ResponseData {
	
	public boolean like;	// 是否为点赞
	public boolean follow;	// 是否为关注
	public boolean collect;	// 是否收藏

	public SelfState(JsonData json) {
		super(json);
	}

	@Override
	public void onParsed() {
		if (isValid()) {
			like = getBoolean("like");
			follow = getBoolean("follow");
			collect = getBoolean("collect");
		}
	}

}
