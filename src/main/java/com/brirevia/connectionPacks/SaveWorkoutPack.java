/*
 * Posts the set workout's JSON to SaveWorkout and stores the ID from the answer. The listener
 * receives this pack, which holds both the workout sent and the id the service gave it.
 */
package com.brirevia.connectionPacks;

import com.brirevia.domain.TrainingMetaData;

import org.json.JSONObject;

/**
 * Uploads a workout; hands on itself, with the id the service gave.
 */
public class SaveWorkoutPack extends BaseConnectionPack {

	private static final String ID = "ID";

	private TrainingMetaData metadata;
	private long id;

	public void setMetadata(TrainingMetaData metadata) {
		this.metadata = metadata;
	}

	public TrainingMetaData getMetadata() {
		return metadata;
	}

	public long getId() {
		return id;
	}

	@Override
	public String getKey() {
		return getHost() + "/SaveWorkout/?sessionkey=" + getSessionKey();
	}

	@Override
	protected byte[] getPostData() throws Exception {
		// setMetadata must come before start, because the body is the metadata's encode() output
		// as UTF-8.
		return metadata.encode().toString().getBytes("UTF-8");
	}

	@Override
	protected Object parse(JSONObject answer) throws Exception {
		// id stays 0 until an answer with an ID arrives. If that key is absent, getLong throws and
		// the listener gets didFildData.
		id = answer.getLong(ID);
		return this;
	}
}
