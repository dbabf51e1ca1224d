/*
 * Parses a recommendation badge with defaults of id "1", name "今日最新" and text "NEW", and converts
 * its hex color to an int.
 */
package com.lordalia.occult.feed.model;

import android.graphics.Color;

import com.lordalia.occult.core.ResponseData;

import org.json.JSONObject;

public class RecommendTag extends ResponseData {

	public String id;
	public String name;
	public String text;
	public int textColor;

	public RecommendTag(JSONObject json) {
		super(json);
	}

	@Override
	public void onParsed() {
		if (isValid()) {
			id = optString("id", "1");
			name = optString("name", "今日最新");
			text = optString("text", "NEW");
			// The JSON holds the hex without '#', so one is prefixed. Color.parseColor throws
			// IllegalArgumentException for text it cannot read.
			textColor = Color.parseColor("#" + optString("textColor", "FFD630"));
		}
	}
}
