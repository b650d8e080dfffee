/*
 * Deletes the workout with the set id. parse ignores the answer's fields, so the listener receives
 * this pack back and can read getId to pair the reply with a workout.
 */
package com.brirevia.connectionPacks;

import org.json.JSONObject;

/**
 * Deletes a workout on the service; hands on itself.
 */
public class DeleteWorkoutPack extends BaseConnectionPack {

	private long id;

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	@Override
	public String getKey() {
		return getHost() + "/DeleteWorkout/?sessionkey=" + getSessionKey() + "&id=" + id;
	}

	@Override
	protected Object parse(JSONObject answer) {
		return this;
	}
}
