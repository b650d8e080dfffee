/*
 * Holds one power value with its time and converts it to and from JSON under the Value and Time
 * keys.
 */
package com.brirevia.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One power sample in watts at a time in milliseconds.
 */
public class Power {

    private static final String VALUE = "Value";
    private static final String TIME = "Time";

    private double value;
    private long time;

    public Power(double value, long time) {
        this.value = value;
        this.time = time;
    }

    public JSONObject encode() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(VALUE, value);
        obj.put(TIME, time);
        return obj;
    }

    public static Power initFromJSON(JSONObject decoder) throws JSONException {
        // A missing or non-numeric Value throws; a missing Time becomes 0.
        return new Power(decoder.getDouble(VALUE), decoder.optLong(TIME));
    }
}
