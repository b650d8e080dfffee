/*
 * Holds the account's session key, login, password and gender, and moves them to and from JSON
 * under the same four keys. Gender has no setter, so it only ever comes from decode.
 */
package com.brirevia.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's account: session key, login, password and gender ("M" or "W"). decode also reads the
 * training service's user-info answer, which carries the gender under the same key.
 */
public class UserInfoMetaData implements BaseCodeObject {

    private static final String SESSION_KEY = "SessionKey";
    private static final String LOGIN = "Login";
    private static final String PASSWORD = "Password";
    private static final String GENDER = "Gender";

    private String sessionKey;
    private String login;
    private String password;
    private String gender;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject obj = new JSONObject();
        // org.json treats putting a null value as removing the key, so a null field is left out of
        // the output instead of being written as null.
        obj.put(SESSION_KEY, sessionKey);
        obj.put(LOGIN, login);
        obj.put(PASSWORD, password);
        obj.put(GENDER, gender);
        return obj;
    }

    @Override
    public void decode(JSONObject decoder) throws JSONException {
        // A missing key keeps the current value, so a service answer that carries only some keys
        // leaves the other fields as they were.
        sessionKey = decoder.optString(SESSION_KEY, sessionKey);
        login = decoder.optString(LOGIN, login);
        password = decoder.optString(PASSWORD, password);
        gender = decoder.optString(GENDER, gender);
    }
}
