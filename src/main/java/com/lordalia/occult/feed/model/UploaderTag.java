/*
 * Parses an uploader tag: its id, whether it has followed users, and a list of UpUser objects,
 * each filled through copyFrom.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;
import com.bg.library.core.json.JsonData;

import java.util.ArrayList;
import java.util.List;

public class UploaderTag extends ResponseData {
	public String tagId;
	public boolean hasFollowUser;
	/**
	 * Created with the object, and onParsed only appends to it, so it is never null. It is empty
	 * when upUserList is absent or empty.
	 */
	public ArrayList<UpUser> upUserList = new ArrayList<>();

	@Override
	public void onParsed() {
		tagId = getString("tagId");
		hasFollowUser = getBoolean("hasFollowUser");
		List<JsonData> list = getList("upUserList");
		if (list != null && list.size() > 0) {
			for (JsonData data : list) {
				UpUser upUser = new UpUser();
				upUser.copyFrom(data);
				upUserList.add(upUser);
			}
		}
	}
}
