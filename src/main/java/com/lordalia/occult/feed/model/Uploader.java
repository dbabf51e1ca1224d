/*
 * Parses an uploader entry from a JSONObject: follow flag, description, nested user and content
 * tags.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;

import org.json.JSONObject;

public class Uploader extends ResponseData {
	public boolean follow;
	public String description;
	public User user;
	public TagList contentTag;

	public Uploader(JSONObject json) {
		super(json);
	}
	
	@Override
	public void onParsed() {
		// follow and description default to false and empty; user and contentTag are always built.
		follow = optBoolean("follow", false);
		description = optString("description", "");
		user = new User(getObject("user"));
		contentTag = new TagList(getObject("contentTag"));
	}
}
