package com.brirevia.domain;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that is stored and sent as JSON.
 */
public interface BaseCodeObject {

    JSONObject encode() throws JSONException;

    /**
     * Implementations must read back what encode writes.
     */
    void decode(JSONObject decoder) throws JSONException, ParseException;
}
