/*
 * Builds the list of RecommendTag objects from the "list" array of its parsed JSON.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;
import com.bg.library.core.json.JsonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendTagList extends ResponseData {

	public List<RecommendTag> tags;

	public RecommendTagList(JsonData data) {
		super(data);
	}
	
	public void loadTags(JSONArray array) {
		if (array != null) {
			if (tags == null) {
				tags = new ArrayList<RecommendTag>();
			}
			// The list is refilled, not appended to; entries that fail to parse are skipped. A
			// null array leaves tags as it was, which is null if it was never loaded.
			tags.clear();
			
			for (int i = 0; i < array.length(); i++) {
				try {
					RecommendTag tag = new RecommendTag(array.getJSONObject(i));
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
