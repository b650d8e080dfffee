/*
 * Holds one heart rate sample, a count and a time, and converts it to and from a JSON object with
 * Count and Time keys.
 */
package com.brirevia.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One heart rate sample: beats per minute at a time in milliseconds.
 */
public class Heartrate {

    private static final String COUNT = "Count";
    private static final String TIME = "Time";

    private int count;
    private long time;

    public Heartrate(int count, long time) {
        this.count = count;
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public JSONObject encode() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(COUNT, count);
        obj.put(TIME, time);
        return obj;
    }

    public static Heartrate initFromJSON(JSONObject decoder) throws JSONException {
        // Count is required and a missing Count throws; a missing Time reads as 0.
        return new Heartrate(decoder.getInt(COUNT), decoder.optLong(TIME));
    }
}
