/*
 * Parses a user's display type, ids, nickname, portrait, gender and certificates, with each
 * certificate filled through copyFrom.
 */
package com.lordalia.occult.feed.model;

import com.lordalia.occult.content.model.UserLayerType;
import com.lordalia.occult.core.ResponseData;
import com.bg.library.core.json.JsonData;

import java.util.ArrayList;
import java.util.List;

public class User extends ResponseData {

	public UserLayerType showType; // 用户的类型
	public String uid;
	public String lordaliaNum;
	public String nickname;
	public String portrait;
	public String gender;
	public List<Cert> certs;

	public User(JsonData json) {
		super(json);
	}

	@Override
	public void onParsed() {
		// Created before the validity check, so certs is non-null after onParsed, even for invalid
		// data.
		certs = new ArrayList<Cert>();
		if (isValid()) {
			showType = UserLayerType.fromValue(getInt("showType"));
			uid = getString("uid");
			lordaliaNum = getString("lordaliaNum");
			nickname = getString("nickname");
			portrait = getString("portrait");
			gender = getString("gender");
			// This local shadows the field, which is why the loop adds to this.certs.
			List<JsonData> certs = getList("certs");
			if (certs != null && certs.size() > 0) {
				for (JsonData data : certs) {
					Cert cert = new Cert();
					cert.copyFrom(data);
					this.certs.add(cert);
				}
			}
		}
	}

}
