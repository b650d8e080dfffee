/*
 * Downloads the workout with the set id and decodes it into a new TrainingMetaData. The listener
 * receives the pack itself, so it can pair getId with getMetadata.
 */
package com.brirevia.connectionPacks;

import com.brirevia.domain.TrainingMetaData;

import org.json.JSONObject;

/**
 * Downloads one whole workout; hands on itself, holding the workout.
 */
public class GetWorkoutDataPack extends BaseConnectionPack {

	private long id;
	private TrainingMetaData metadata;

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public TrainingMetaData getMetadata() {
		return metadata;
	}

	@Override
	public String getKey() {
		return getHost() + "/GetWorkout/?sessionkey=" + getSessionKey() + "&id=" + id;
	}

	@Override
	protected Object parse(JSONObject answer) throws Exception {
		// getMetadata returns null until a parse succeeds.
		metadata = new TrainingMetaData();
		metadata.decode(answer);
		return this;
	}
}
