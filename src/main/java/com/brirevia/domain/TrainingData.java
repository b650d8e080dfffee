package com.brirevia.domain;

import com.brirevia.app.AppFacade;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The training being recorded: one TrainingMetaData and whether it is recording. getValue answers
 * the observers by the measure_name index.
 */
public class TrainingData implements BaseCodeObject {

    private static final String META_DATA = "metaData";

    private TrainingMetaData metaData = new TrainingMetaData();
    private boolean recording;

    public TrainingMetaData getMetaData() {
        return metaData;
    }

    public boolean isRecording() {
        return recording;
    }

    public int getType() {
        return metaData.getType();
    }

    /**
     * Starts a new training of the user's default sport type.
     */
    public void start() {
        // Clean comes first, so the sport type set next is not wiped.
        metaData.clean();
        metaData.setType(AppFacade.getInstance().getUserInfo().getDefaultSportType());
        recording = true;
    }

    /**
     * Ends the training now and computes its totals; the duration is kept in seconds.
     */
    public void stop() {
        recording = false;
        // The end date is set before the duration, which is computed from it.
        metaData.setEndDate(new Date());
        // Integer division truncates: 90,999 ms between start and end gives a duration of 90 s.
        metaData.setDuration((metaData.getEndDate().getTime() - metaData.getStartDate().getTime()) / 1000);
        metaData.calculateVariables();
        metaData.calculateCalories();
    }

    public void clean() {
        recording = false;
        metaData.clean();
    }

    /**
     * Index 0 is the duration in milliseconds, 1 to 6 are read from the metadata, 7 to 12 are the
     * heart rate, average heart rate, power, share of max heart rate, heart-rate zone and gradient.
     */
    public double getValue(int index) {
        switch (index) {
            case 0:
                // Converts the stored seconds back to milliseconds: 90 s gives 90000.
                return metaData.getDuration() * 1000;
            case 7:
                return metaData.getHeartrate();
            case 8:
                return metaData.getAvgHeartrate();
            case 9:
                return metaData.getPower();
            case 10:
                return metaData.getHeartrateMaxPercent();
            case 11:
                return metaData.getHeartrateZone();
            case 12:
                return metaData.getGradient();
            default:
                return metaData.getValue(index);
        }
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(META_DATA, metaData.encode());
        return obj;
    }

    @Override
    public void decode(JSONObject decoder) throws JSONException, ParseException {
        // The metadata is decoded into the existing object, not replaced.
        metaData.decode(decoder.getJSONObject(META_DATA));
    }
}
