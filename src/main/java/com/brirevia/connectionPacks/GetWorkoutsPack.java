/*
 * Lists the workouts of the set year and month. Each entry of the answer's Workouts array is
 * decoded into its own TrainingMetaData and kept in the answer's order.
 */
package com.brirevia.connectionPacks;

import com.brirevia.domain.TrainingMetaData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's workouts of one month; hands on an ArrayList of TrainingMetaData.
 */
public class GetWorkoutsPack extends BaseConnectionPack {

	private static final String WORKOUTS = "Workouts";

	private int year;
	private int month;

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	@Override
	public String getKey() {
		// year and month go out as plain numbers, and each is 0 if its setter was never called.
		return getHost() + "/GetWorkouts/?sessionkey=" + getSessionKey() + "&year=" + year + "&month=" + month;
	}

	@Override
	protected Object parse(JSONObject answer) throws Exception {
		ArrayList<TrainingMetaData> workouts = new ArrayList<TrainingMetaData>();
		JSONArray arr = answer.getJSONArray(WORKOUTS);
		// A missing Workouts key makes getJSONArray throw, so the listener gets didFildData rather
		// than an empty list.
		for (int i = 0; i < arr.length(); i++) {
			TrainingMetaData metaData = new TrainingMetaData();
			metaData.decode(arr.getJSONObject(i));
			workouts.add(metaData);
		}
		return workouts;
	}
}
