/*
 * Reads an up-user entry: follow flag, description, nested user and content tags.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;

public class UpUser extends ResponseData {
	public boolean follow;
	public String description;
	public User user;
	public TagList contentTag;

	@Override
	public void onParsed() {
		// Unlike most models here, this reads without checking isValid().
		follow = getBoolean("follow");
		description = getString("description");
		user = new User(getObject("user"));
		contentTag = new TagList(getObject("contentTag"));
	}
}
