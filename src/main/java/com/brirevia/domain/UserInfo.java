/*
 * Holds the user's app settings together with the account in a UserInfoMetaData. The settings are
 * the voice and display switches, volume, weight, age, the default training goal and the sport
 * type. encode writes every field under its own key. decode reads each key back but keeps the
 * current value for any key that is missing, so a partial JSON leaves the defaults in place.
 * getSessionKey reads through to the account object.
 */
package com.brirevia.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's settings, training goal and account.
 */
public class UserInfo implements BaseCodeObject {

    private static final String ENABLED_ACTIVITIES = "enabledActivities";
    private static final String ENABLED_SOUND = "enabledSound";
    private static final String ENABLED_SPEED_DISTANCE = "enabledSpeedDistance";
    private static final String ENABLED_TIME_PER_KM = "enabledTimePerKm";
    private static final String VOLUME = "volume";
    private static final String WEIGHT = "weight";
    private static final String AGE = "age";
    private static final String DEFAULT_SPORT_OBSERVER = "defaultSportObserver";
    private static final String DEFAULT_SPORT_OBSERVER_VALUE = "defaultSportObserverValue";
    private static final String DEFAULT_SPORT_TYPE = "defaultSportType";
    private static final String USER_INFO_META_DATA = "userInfoMetaData";

    /**
     * All four switches default to on, and decode keeps them on when their keys are absent.
     */
    private boolean enabledActivities = true;
    private boolean enabledSound = true;
    private boolean enabledSpeedDistance = true;
    private boolean enabledTimePerKm = true;
    private int volume;
    /**
     * Weight defaults to 75, while age and volume start at 0.
     */
    private int weight = 75;
    private int age;
    /** The measure index of the training goal; 1 is the distance. */
    private int defaultSportObserver = 1;
    /**
     * Together with defaultSportObserver, the goal defaults to a target of 5.0 on measure 1.
     */
    private double defaultSportObserverValue = 5.0;
    /** A sport index, the same default as TrainingMetaData.clean(). */
    private int defaultSportType = 2;
    /**
     * Starts as an empty account, so getSessionKey returns null until a session key is set or
     * decoded.
     */
    private UserInfoMetaData userInfoMetaData = new UserInfoMetaData();

    public boolean getEnabledActivities() {
        return enabledActivities;
    }

    public void setEnabledActivities(boolean enabledActivities) {
        this.enabledActivities = enabledActivities;
    }

    public boolean getEnabledSound() {
        return enabledSound;
    }

    public void setEnabledSound(boolean enabledSound) {
        this.enabledSound = enabledSound;
    }

    public boolean getEnabledSpeedDistance() {
        return enabledSpeedDistance;
    }

    public void setEnabledSpeedDistance(boolean enabledSpeedDistance) {
        this.enabledSpeedDistance = enabledSpeedDistance;
    }

    public boolean getEnabledTimePerKm() {
        return enabledTimePerKm;
    }

    public void setEnabledTimePerKm(boolean enabledTimePerKm) {
        this.enabledTimePerKm = enabledTimePerKm;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getDefaultSportObserver() {
        return defaultSportObserver;
    }

    public void setDefaultSportObserver(int defaultSportObserver) {
        this.defaultSportObserver = defaultSportObserver;
    }

    public double getDefaultSportObserverValue() {
        return defaultSportObserverValue;
    }

    public void setDefaultSportObserverValue(double defaultSportObserverValue) {
        this.defaultSportObserverValue = defaultSportObserverValue;
    }

    public int getDefaultSportType() {
        return defaultSportType;
    }

    public void setDefaultSportType(int defaultSportType) {
        this.defaultSportType = defaultSportType;
    }

    public UserInfoMetaData getUserInfoMetaData() {
        return userInfoMetaData;
    }

    public void setUserInfoMetaData(UserInfoMetaData userInfoMetaData) {
        // A null account makes getSessionKey and encode throw, and decode too when the JSON holds
        // an account object.
        this.userInfoMetaData = userInfoMetaData;
    }

    public String getSessionKey() {
        return userInfoMetaData.getSessionKey();
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(ENABLED_ACTIVITIES, enabledActivities);
        obj.put(ENABLED_SOUND, enabledSound);
        obj.put(ENABLED_SPEED_DISTANCE, enabledSpeedDistance);
        obj.put(ENABLED_TIME_PER_KM, enabledTimePerKm);
        obj.put(VOLUME, volume);
        obj.put(WEIGHT, weight);
        obj.put(AGE, age);
        obj.put(DEFAULT_SPORT_OBSERVER, defaultSportObserver);
        obj.put(DEFAULT_SPORT_OBSERVER_VALUE, defaultSportObserverValue);
        obj.put(DEFAULT_SPORT_TYPE, defaultSportType);
        // The account is nested as its own object, with its session key and password.
        obj.put(USER_INFO_META_DATA, userInfoMetaData.encode());
        return obj;
    }

    @Override
    public void decode(JSONObject decoder) throws JSONException {
        // Each opt call falls back to the current field, so decode never resets a value the JSON
        // leaves out; for example, {"volume":3} changes only the volume.
        enabledActivities = decoder.optBoolean(ENABLED_ACTIVITIES, enabledActivities);
        enabledSound = decoder.optBoolean(ENABLED_SOUND, enabledSound);
        enabledSpeedDistance = decoder.optBoolean(ENABLED_SPEED_DISTANCE, enabledSpeedDistance);
        enabledTimePerKm = decoder.optBoolean(ENABLED_TIME_PER_KM, enabledTimePerKm);
        volume = decoder.optInt(VOLUME, volume);
        weight = decoder.optInt(WEIGHT, weight);
        age = decoder.optInt(AGE, age);
        // The goal measure and its target value are read separately, so a JSON can change one
        // while the other keeps its old value.
        defaultSportObserver = decoder.optInt(DEFAULT_SPORT_OBSERVER, defaultSportObserver);
        defaultSportObserverValue = decoder.optDouble(DEFAULT_SPORT_OBSERVER_VALUE, defaultSportObserverValue);
        defaultSportType = decoder.optInt(DEFAULT_SPORT_TYPE, defaultSportType);
        // The account is decoded into the existing object, not replaced, so keys missing from its
        // JSON also keep their values.
        JSONObject metaData = decoder.optJSONObject(USER_INFO_META_DATA);
        if (metaData != null) {
            userInfoMetaData.decode(metaData);
        }
    }
}
