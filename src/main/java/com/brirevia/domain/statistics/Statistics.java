/*
 * Reads the training service's statistics answer into two maps: total durations by activity group,
 * and best durations keyed by activity group and distance. decode clears both maps first, so each
 * call replaces the earlier data rather than merging with it, and any lookup of an absent entry
 * returns 0.
 */
package com.brirevia.domain.statistics;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's totals per activity group and best times per distance, in seconds, from the training
 * service. 0 means there is none.
 */
public class Statistics {

    private static final String TOTALS = "Totals";
    private static final String BESTS = "Bests";
    private static final String ACTIVITY_GROUP_ID = "ActivityGroupID";
    private static final String DISTANCE = "DistanceInKm";
    private static final String DURATION = "DurationInSeconds";

    private HashMap<Integer, Double> totals = new HashMap<Integer, Double>();
    private HashMap<String, Double> bests = new HashMap<String, Double>();

    public double getTotalValue(int activityGroupId) {
        Double total = totals.get(activityGroupId);
        return total != null ? total : 0;
    }

    public double getValue(int distance, int activityGroupId) {
        Double best = bests.get(bestKey(distance, activityGroupId));
        return best != null ? best : 0;
    }

    public void decode(JSONObject decoder) throws JSONException {
        totals.clear();
        bests.clear();
        JSONArray arr = decoder.optJSONArray(TOTALS);
        // A missing Totals or Bests array leaves that map empty. An entry without its
        // ActivityGroupID or DurationInSeconds throws, which stops decode partway and leaves only
        // the entries read so far.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject total = arr.getJSONObject(i);
            totals.put(total.getInt(ACTIVITY_GROUP_ID), total.getDouble(DURATION));
        }
        arr = decoder.optJSONArray(BESTS);
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject best = arr.getJSONObject(i);
            // Distance is read as an int, so the best for group 2 at 10 km is stored under "2_10".
            // A later entry with the same group and distance overwrites the earlier one.
            bests.put(bestKey(best.getInt(DISTANCE), best.getInt(ACTIVITY_GROUP_ID)), best.getDouble(DURATION));
        }
    }

    private static String bestKey(int distance, int activityGroupId) {
        // decode and getValue both build their keys through this helper, so a stored best and its
        // lookup always use the same group-then-distance form.
        return String.format("%d_%d", activityGroupId, distance);
    }
}
