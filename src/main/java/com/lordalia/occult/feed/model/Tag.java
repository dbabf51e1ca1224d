/*
 * Reads a tag's id and name from its parsed JSON.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;

import org.json.JSONObject;

public class Tag extends ResponseData {

	public String id;
	public String name;

	public Tag(JSONObject json) {
		super(json);
	}

	@Override
	public void onParsed() {
		if (isValid()) {
			id = getString("id");
			name = getString("name");
		}
	}
	
}
