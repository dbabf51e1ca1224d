/*
 * Parses an item's play, comment, thumbup and share counts as strings; all but play default to
 * "0".
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;
import com.bg.library.core.json.JsonData;

public class Count extends ResponseData {

	public String play;	// 播放量
	public String comment;	// 评论
	public String thumbup;	// 点赞
	public String share;	// 分享量
	
	public Count(JsonData json) {
		super(json);
	}

	@Override
	public void onParsed() {
		if (isValid()) {
			play = getString("play");
			comment = optString("comment", "0");
			thumbup = optString("thumbup", "0");
			share = optString("share", "0");
		}
	}
	
	public void incrementShare() {
		// Parses share as an int, so "9" becomes "10"; a non-numeric value makes Integer.parseInt
		// throw NumberFormatException.
		share = String.valueOf(Integer.parseInt(share) + 1);
	}

}
