/*
 * Builds the list of Tag objects from the "list" array of its parsed JSON.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;
import com.bg.library.core.json.JsonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TagList extends ResponseData {

	public List<Tag> tags;
	
	public TagList() {
		super();
	}
	
	public TagList(JsonData data) {
		super(data);
	}
	
	public void loadTags(JSONArray array) {
		if (array != null) {
			if (tags == null) {
				tags = new ArrayList<Tag>();
			}
			// The list is cleared and refilled; bad entries are skipped. A null array keeps the
			// previous list, which is null if it was never loaded.
			tags.clear();
			
			for (int i = 0; i < array.length(); i++) {
				try {
					Tag tag = new Tag(array.getJSONObject(i));
					tags.add(tag);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onParsed() {
		if (isValid()) {
			loadTags(getArray("list"));
		}
	}
	
}
