package com.brirevia.connectionPacks;

import com.brirevia.domain.statistics.Statistics;

import org.json.JSONObject;

/**
 * Fetches the user's totals and best times; hands on a Statistics.
 */
public class GetStatisticsPack extends BaseConnectionPack {

	@Override
	public String getKey() {
		return getHost() + "/GetStatistics/?sessionkey=" + getSessionKey();
	}

	/**
	 * Any field Statistics finds missing reads as 0 in its getters.
	 */
	@Override
	protected Object parse(JSONObject answer) throws Exception {
		Statistics statistics = new Statistics();
		statistics.decode(answer);
		return statistics;
	}
}
