/*
 * Posts the latitude and longitude of each set location to GetAltitudes and turns the answer's
 * Altitudes array into an ArrayList of Double, one entry per array element, in array order. The
 * result holds no link back to the locations, so a caller relies on matching positions.
 */
package com.brirevia.connectionPacks;

import com.brirevia.domain.TrackLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the altitude of each location; hands on an ArrayList of Double, in their order.
 */
public class GetAltitudesPack extends BaseConnectionPack {

	private static final String LOCATIONS = "Locations";
	private static final String LATITUDE = "Latitude";
	private static final String LONGITUDE = "Longitude";
	private static final String ALTITUDES = "Altitudes";

	private ArrayList<TrackLocation> locations;

	public void setLocations(ArrayList<TrackLocation> locations) {
		this.locations = locations;
	}

	@Override
	public String getKey() {
		return getHost() + "/GetAltitudes/";
	}

	@Override
	protected byte[] getPostData() throws Exception {
		// setLocations must be called before start; a null list makes this throw, and start only
		// prints that exception. An empty list sends {"Locations":[]}.
		JSONArray arr = new JSONArray();
		for (TrackLocation location : locations) {
			JSONObject point = new JSONObject();
			point.put(LATITUDE, location.getLatitude());
			point.put(LONGITUDE, location.getLongitude());
			arr.put(point);
		}
		// The body is one object whose Locations array holds a {"Latitude","Longitude"} object per
		// point, sent as UTF-8 bytes.
		return new JSONObject().put(LOCATIONS, arr).toString().getBytes("UTF-8");
	}

	@Override
	protected Object parse(JSONObject answer) throws Exception {
		ArrayList<Double> altitudes = new ArrayList<Double>();
		JSONArray arr = answer.getJSONArray(ALTITUDES);
		for (int i = 0; i < arr.length(); i++) {
			// A non-numeric entry makes getDouble throw, and requestFinished then calls
			// didFildData instead of handing on a partial list.
			altitudes.add(arr.getDouble(i));
		}
		return altitudes;
	}
}
