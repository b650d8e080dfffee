package com.brirevia.connectionPacks;

import org.json.JSONObject;

/**
 * Logs in; hands on the session key, "" when the login or password is wrong.
 */
public class GetSessionPack extends BaseConnectionPack {

	private static final String SESSION_KEY = "SessionKey";

	private String login;
	private String password;

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getKey() {
		return getHost() + "/Login/?login=" + encode(login) + "&password=" + encode(password);
	}

	/**
	 * A missing SessionKey gives "", the same value a wrong login gets, so callers test for "".
	 */
	@Override
	protected Object parse(JSONObject answer) {
		return answer.optString(SESSION_KEY, "");
	}
}
