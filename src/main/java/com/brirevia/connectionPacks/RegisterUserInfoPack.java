package com.brirevia.connectionPacks;

import com.brirevia.app.AppConstants;

import org.json.JSONObject;

/**
 * Registers a user; hands on the new user's id.
 */
public class RegisterUserInfoPack extends BaseConnectionPack {

	private static final String USER_ID = "UserID";

	private String params;

	/**
	 * The "&name=value" pairs, named as AppConstants.REGISTER_VALUE, appended to REGISTER_LINK.
	 */
	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Replaces the AppConstants.HOST prefix of REGISTER_LINK with getHost(), so a host override
	 * also applies here; REGISTER_LINK must begin with HOST.
	 */
	@Override
	public String getKey() {
		return getHost() + AppConstants.REGISTER_LINK.substring(AppConstants.HOST.length()) + params;
	}

	@Override
	protected Object parse(JSONObject answer) throws Exception {
		return answer.getInt(USER_ID);
	}
}
