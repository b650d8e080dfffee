/*
 * A platform Location that can be written to and rebuilt from a JSON object of latitude,
 * longitude, altitude, accuracy, speed and time. initFromJSON reads back the same keys that encode
 * writes. A point therefore survives a round trip, apart from the Location fields that encode
 * leaves out.
 */
package com.brirevia.domain;

import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded GPS point of a training.
 */
public class TrackLocation extends Location {

    private static final String LATITUDE = "Latitude";
    private static final String LONGITUDE = "Longitude";
    private static final String ALTITUDE = "Altitude";
    private static final String ACCURACY = "Accuracy";
    private static final String SPEED = "Speed";
    private static final String TIME = "Time";

    public TrackLocation(Location location) {
        super(location);
    }

    public JSONObject encode() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(LATITUDE, getLatitude());
        obj.put(LONGITUDE, getLongitude());
        obj.put(ALTITUDE, getAltitude());
        obj.put(ACCURACY, getAccuracy());
        obj.put(SPEED, getSpeed());
        obj.put(TIME, getTime());
        return obj;
    }

    public static TrackLocation initFromJSON(JSONObject decoder) throws JSONException {
        // The decoded point always reports the GPS provider, whatever provider the encoded point
        // had.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(decoder.getDouble(LATITUDE));
        location.setLongitude(decoder.getDouble(LONGITUDE));
        // Latitude and longitude are required, while altitude, accuracy, speed and time fall back
        // to 0 when absent. Accuracy and speed are narrowed to float from the doubles read out of
        // JSON.
        location.setAltitude(decoder.optDouble(ALTITUDE, 0));
        location.setAccuracy((float) decoder.optDouble(ACCURACY, 0));
        location.setSpeed((float) decoder.optDouble(SPEED, 0));
        location.setTime(decoder.optLong(TIME));
        return new TrackLocation(location);
    }
}
