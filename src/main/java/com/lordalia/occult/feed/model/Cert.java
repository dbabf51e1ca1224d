/*
 * Reads a certificate's id from its parsed JSON, with icon and content defaulting to empty
 * strings.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;

public class Cert extends ResponseData {

	public String id;
	public String icon;
	public String content;
	
	@Override
	public void onParsed() {
		if (isValid()) {
			id = getString("id");
			icon = optString("icon", "");
			content = optString("content", "");
		}
	}

}
