/*
 * Requests the user info for the session key given through setSessionKey, not the stored one, and
 * decodes the answer into a new UserInfoMetaData.
 */
package com.brirevia.connectionPacks;

import com.brirevia.domain.UserInfoMetaData;

import org.json.JSONObject;

/**
 * Fetches the user's registered info; hands on a UserInfoMetaData.
 */
public class GetUserInfoPack extends BaseConnectionPack {

	private String sessionKey;

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	@Override
	public String getKey() {
		// Unlike getSessionKey(), this encodes the key set on the pack; a null key becomes an
		// empty parameter.
		return getHost() + "/GetUserInfo/?sessionkey=" + encode(sessionKey);
	}

	@Override
	protected Object parse(JSONObject answer) throws Exception {
		UserInfoMetaData userInfoMetaData = new UserInfoMetaData();
		userInfoMetaData.decode(answer);
		return userInfoMetaData;
	}
}
