/*
 * Parses one comment record: the commenter's fields, the fields of the source item it refers to,
 * and the commenter's certificates. It can be built from a JsonData through copyFrom or from a
 * JSONObject through setJson.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.core.ResponseData;
import com.bg.library.core.json.JsonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Comment extends ResponseData {
	
	public String recordId;
	public String objectId;
	public String uid;
	public String content;
	public long commentTime;
	public String nickname;
	public String portrait;
	public String srcTypeStr;
	public String srcContentId;
	public String srcNickname;
	public String srcUid;
	public String srcType;
	public String srcContent;
	public String srcStatus;
	public List<Cert> userCerts;
 
	public Comment(JsonData data) {
		copyFrom(data);
	}
	
	public Comment(JSONObject obj) {
		setJson(obj);
	}
	
	@Override
	public void onParsed() {
		if (isValid()) {
			recordId = getString("recordId");
			objectId = getString("objectId");
			uid = getString("uid");
			content = getString("content");
			commentTime = optLong("commentTime", 0);
			nickname = getString("nickname");
			portrait = getString("portrait");
			srcTypeStr = getString("srcTypeStr");
			srcContentId = getString("srcContentId");
			srcNickname = getString("srcNickname");
			srcUid = getString("srcUid");
			srcType = getString("srcType");
			srcContent = getString("srcContent");
			srcStatus = getString("srcStatus");
			// Once the record is valid the list always exists, even when empty; it stays null
			// otherwise. Each JsonData entry becomes a Cert through copyFrom.
			userCerts = new ArrayList<Cert>();
			List<JsonData> certs = getList("userCerts");
			if (certs != null && certs.size() > 0) {
				for (JsonData data : certs) {
					Cert cert = new Cert();
					cert.copyFrom(data);
					userCerts.add(cert);
				}
			}
		}
	}

}
