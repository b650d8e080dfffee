/*
 * Holds one training session's measurements and converts them to and from a JSON object. The
 * measurements are timing, distance, speed, heart-rate, power and elevation figures, plus recorded
 * track points and heart-rate and power samples. The constructor calls clean(), which sets the
 * defaults; -1 marks unset heart-rate, height and power values. decode() replaces the dates and
 * lists but leaves any numeric field whose key is missing at its current value, so decoding onto a
 * fresh instance falls back to those defaults. The calculate methods derive distance, ascent,
 * descent, average speeds, average heart rate and calories from the stored samples and settings.
 * Duration lives both in the duration field and in the span between the two dates: encode writes
 * the span, and decode rebuilds endDate from the stored seconds.
 */
package com.brirevia.domain;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable record for a single session, serialised through the BaseCodeObject encode/decode pair.
 */
public class TrainingMetaData implements BaseCodeObject {

    /**
     * JSON key names shared by encode and decode, with their mixed casing kept as the stored
     * format. If a key is renamed, JSON written under the old name decodes to the current values
     * for numeric fields and to empty lists for arrays. A renamed TIME key makes decode throw,
     * since that key is read with getString.
     */
    private static final String TIME = "Time";
    private static final String DURATION = "DurationInSeconds";
    private static final String ACTIVITY_ID = "ActivityID";
    private static final String DISTANCE = "DistanceInKm";
    private static final String KILOCALORIES = "KiloCalories";
    private static final String HEARTRATE = "HeartRate";
    private static final String SPEED = "speed";
    private static final String AVG_SPEED = "avgSpeed";
    private static final String MAX_SPEED = "maxSpeed";
    private static final String FEELING = "Feeling";
    private static final String COMMENT = "Comment";
    private static final String COORDINATES = "CoordData";
    private static final String LAST_KILOMETER_COORDINATES = "lastKilomterCoordinates";
    private static final String HEARTRATES = "HeartRateData";
    private static final String POWERS = "PowerData";
    private static final String UID = "ID";
    private static final String HEIGHT = "height";
    private static final String AVG_HEARTRATE = "avgHeartrate";
    private static final String POWER = "power";
    private static final String GRADIENT = "gradient";
    private static final String SUM_HEARTRATE = "sumHeartrate";
    private static final String HEARTRATE_MAX_PERCENT = "heartrateMaxPercent";
    private static final String HEARTRATE_ZONE = "heartrateZone";
    private static final String TOTAL_ASCENT = "totalAscent";
    private static final String TOTAL_DECENT = "totalDecent";
    private static final String AVG_SPEED_PREV_KILOMETER = "avgSpeedForPreviousKilometer";
    private static final String AVG_SPEED_KILOMETER = "avgSpeedForKilometer";
    private static final String LAST_KILOMETER_DURATION = "lastKilometerDuration";
    private static final String AVG_MAX_SPEED_KILOMETER = "avgMaxSpeedForKilometer";

    private Date startDate;
    private Date endDate;
    private int type;
    private int feelingType;
    private int uid;
    
    
    /**
     * Seconds as used by the calculate methods and by getValue/setValue. encode ignores this field
     * and writes endDate minus startDate instead, so both dates must be kept consistent with it.
     */
    private double duration;
    private double kilocalories;
    /**
     * -1 means no reading; encode sends 0 in that case. The other -1 defaults (height, power,
     * avgHeartrate and the zone fields) are written as -1 unchanged.
     */
    private double heartrate;
    private double height;
    private double avgHeartrate;
    private double sumHeartrate;
    private double distance;
    private double speed;
    private double avgSpeed;
    private double maxSpeed;
    private double power;
    private double gradient;
    private double heartrateMaxPercent;
    private double heartrateZone;
    private double totalAscent;
    private double totalDecent;
    private double avgSpeedForPreviousKilometer;
    private double avgSpeedForKilometer;
    private double lastKilometerDuration;
    private double avgMaxSpeedForKilometer;
    
    private String comment;
    /**
     * The full track, used by calculateLocationVariables. lastKilometerCoordinates below is a
     * rolling window that calculateAvgSpeedForKilometer trims back to its final point.
     */
    private ArrayList<TrackLocation> coordinates;
    private ArrayList<TrackLocation> lastKilometerCoordinates;
    private ArrayList<Heartrate> heartrates;
    private ArrayList<Power> powers;

    /**
     * clean() guarantees non-null lists, non-null dates and the sentinel defaults, which encode
     * and the calculate methods dereference directly.
     */
    public TrainingMetaData() {
        clean();
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(UID, uid);
        obj.put(TIME, DateUtils.getFullFormatedDate(startDate));
        // Integer division truncates milliseconds, so a 90,500 ms span is sent as 90. An endDate
        // before startDate gives a negative value.
        final int durationInSec = (int) ((endDate.getTime() - startDate.getTime()) / 1000);
        obj.put(DURATION, durationInSec);
        AppFacade facade = AppFacade.getInstance();
        // Converts the internal type code to the activity id stored in JSON; decode maps it back
        // with getType.
        obj.put(ACTIVITY_ID, facade.getActivityId(type));

        // Distance is sent as a string, and decode reads it back with optString and parses it with
        // Double.valueOf.
        obj.put(DISTANCE, String.valueOf(distance));
        // The (int) cast drops the fraction, so 312.8 kcal is stored as 312.
        obj.put(KILOCALORIES, (int) kilocalories);
        if (heartrate == -1) {
            obj.put(HEARTRATE, 0);
        } else {
            obj.put(HEARTRATE, (int) heartrate);
        }
        obj.put(FEELING, feelingType);
        obj.put(COMMENT, comment);

        // The same array variable is rebuilt for each list, and each element encodes itself in
        // list order.
        JSONArray array = new JSONArray();
        final int lastKilometerCoordinatesSize = lastKilometerCoordinates.size();
        for (int i = 0; i < lastKilometerCoordinatesSize; i++) {
            array.put(lastKilometerCoordinates.get(i).encode());
        }

        obj.put(LAST_KILOMETER_COORDINATES, array);
        
        array = new JSONArray();
        final int coordinatesSize = coordinates.size();
        for (int i = 0; i < coordinatesSize; i++) {
            array.put(coordinates.get(i).encode());
        }
        obj.put(COORDINATES, array);
        array = new JSONArray();
        final int heartratesSize = heartrates.size();
        for (int i = 0; i < heartratesSize; i++) {
            array.put(heartrates.get(i).encode());
        }
        obj.put(HEARTRATES, array);
        array = new JSONArray();
        final int powerSize = powers.size();
        for (int i = 0; i < powerSize; i++) {
            array.put(powers.get(i).encode());
        }
        obj.put(POWERS, array);
        obj.put(SPEED, speed);
        obj.put(AVG_SPEED, avgSpeed);
        obj.put(MAX_SPEED, maxSpeed);
        obj.put(HEIGHT, height);
        obj.put(POWER, power);
        obj.put(AVG_HEARTRATE, avgHeartrate);
        obj.put(GRADIENT, gradient);
        obj.put(SUM_HEARTRATE, sumHeartrate);
        obj.put(HEARTRATE_MAX_PERCENT, heartrateMaxPercent);
        obj.put(HEARTRATE_ZONE, heartrateZone);
        obj.put(TOTAL_ASCENT, totalAscent);
        obj.put(TOTAL_DECENT, totalDecent);
        obj.put(AVG_SPEED_KILOMETER, avgSpeedForKilometer);
        obj.put(AVG_SPEED_PREV_KILOMETER, avgSpeedForPreviousKilometer);
        obj.put(LAST_KILOMETER_DURATION, lastKilometerDuration);
        obj.put(AVG_MAX_SPEED_KILOMETER, avgMaxSpeedForKilometer);
        return obj;
    }

    @Override
    public void decode(JSONObject decoder) throws JSONException, ParseException {
        uid = decoder.optInt(UID);
        startDate = DateUtils.getFullFormatedDate(decoder.getString(TIME));
        // optLong gives 0 when the key is missing, so endDate then equals startDate. Because
        // duration is read as a whole number of seconds, 90 gives an endDate 90,000 ms after the
        // start.
        duration = decoder.optLong(DURATION);
        endDate = new Date(startDate.getTime() + (long) (duration * 1000));
        AppFacade facade = AppFacade.getInstance();
        type = facade.getType(decoder.optInt(ACTIVITY_ID));
        // Parses the string form written by encode.
        distance = Double.valueOf(decoder.optString(DISTANCE));

        // optDouble returns NaN for a missing or non-numeric key, so NaN means the current value
        // is kept. This pattern repeats for every double below.
        kilocalories = !Double.isNaN(decoder.optDouble(KILOCALORIES)) ? decoder.optDouble(KILOCALORIES) : kilocalories;

        heartrate = !Double.isNaN(decoder.optDouble(HEARTRATE)) ? decoder.optDouble(HEARTRATE) : heartrate;
        feelingType = decoder.optInt(FEELING);
        comment = decoder.optString(COMMENT);

        // Each list is replaced rather than appended to, so points held before decode are
        // discarded. A missing array leaves an empty list.
        lastKilometerCoordinates = new ArrayList<TrackLocation>();
        JSONArray arr = decoder.optJSONArray(LAST_KILOMETER_COORDINATES);
        if (arr != null) {
            final int arrLenth = arr.length();
            for (int i = 0; i < arrLenth; i++) {
                lastKilometerCoordinates.add(TrackLocation.initFromJSON(arr.getJSONObject(i)));
            }
        }
        
        coordinates = new ArrayList<TrackLocation>();
        arr = decoder.optJSONArray(COORDINATES);
        if (arr != null) {
            final int arrLenth = arr.length();
            for (int i = 0; i < arrLenth; i++) {
                coordinates.add(TrackLocation.initFromJSON(arr.getJSONObject(i)));
            }
        }
        heartrates = new ArrayList<Heartrate>();
        arr = decoder.optJSONArray(HEARTRATES);
        if (arr != null) {
            final int arrLenth = arr.length();
            for (int i = 0; i < arrLenth; i++) {
                heartrates.add(Heartrate.initFromJSON(arr.getJSONObject(i)));
            }
        }
        powers = new ArrayList<Power>();
        arr = decoder.optJSONArray(POWERS);
        if (arr != null) {
            final int arrLenth = arr.length();
            for (int i = 0; i < arrLenth; i++) {
                powers.add(Power.initFromJSON(arr.getJSONObject(i)));
            }
        }
        speed = !Double.isNaN(decoder.optDouble(SPEED)) ? decoder.optDouble(SPEED) : speed;
        avgSpeed = !Double.isNaN(decoder.optDouble(AVG_SPEED)) ? decoder.optDouble(AVG_SPEED) : avgSpeed;
        maxSpeed = !Double.isNaN(decoder.optDouble(MAX_SPEED)) ? decoder.optDouble(MAX_SPEED) : maxSpeed;
        height = !Double.isNaN(decoder.optDouble(HEIGHT)) ? decoder.optDouble(HEIGHT) : height;
        power = !Double.isNaN(decoder.optDouble(POWER)) ? decoder.optDouble(POWER) : power;
        avgHeartrate = !Double.isNaN(decoder.optDouble(AVG_HEARTRATE)) ? decoder.optDouble(AVG_HEARTRATE) : avgHeartrate;
        gradient = !Double.isNaN(decoder.optDouble(GRADIENT)) ? decoder.optDouble(GRADIENT) : gradient;
        sumHeartrate = !Double.isNaN(decoder.optDouble(SUM_HEARTRATE)) ? decoder.optDouble(SUM_HEARTRATE) : sumHeartrate;
        heartrateMaxPercent = !Double.isNaN(decoder.optDouble(HEARTRATE_MAX_PERCENT)) ? decoder.optDouble(HEARTRATE_MAX_PERCENT) : heartrateMaxPercent;
        heartrateZone = !Double.isNaN(decoder.optDouble(HEARTRATE_ZONE)) ? decoder.optDouble(HEARTRATE_ZONE) : heartrateZone;
        totalAscent = !Double.isNaN(decoder.optDouble(TOTAL_ASCENT)) ? decoder.optDouble(TOTAL_ASCENT) : totalAscent;
        totalDecent = !Double.isNaN(decoder.optDouble(TOTAL_DECENT)) ? decoder.optDouble(TOTAL_DECENT) : totalDecent;
        avgSpeedForKilometer = !Double.isNaN(decoder.optDouble(AVG_SPEED_KILOMETER)) ? decoder.optDouble(AVG_SPEED_KILOMETER) : avgSpeedForKilometer;
        avgSpeedForPreviousKilometer = !Double.isNaN(decoder.optDouble(AVG_SPEED_PREV_KILOMETER)) ? decoder.optDouble(AVG_SPEED_PREV_KILOMETER) : avgSpeedForPreviousKilometer;
        lastKilometerDuration = !Double.isNaN(decoder.optDouble(LAST_KILOMETER_DURATION)) ? decoder.optDouble(LAST_KILOMETER_DURATION) : lastKilometerDuration;
        avgMaxSpeedForKilometer = !Double.isNaN(decoder.optDouble(AVG_MAX_SPEED_KILOMETER)) ? decoder.optDouble(AVG_MAX_SPEED_KILOMETER) : avgMaxSpeedForKilometer;
    }

    /**
     * The type code also indexes AppConstants.SPORT_CALORIES in calculateCalories, so it must stay
     * within that array.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setFeelingType(int feelingType) {
        this.feelingType = feelingType;
    }

    public int getFeelingType() {
        return feelingType;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Does not touch endDate. encode derives its duration from the dates, so callers that change
     * this field must also set endDate.
     */
    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }

    public void setKilocalories(double kilocalories) {
        this.kilocalories = kilocalories;
    }

    public double getKilocalories() {
        return kilocalories;
    }

    /**
     * Also raises maxSpeed, capped at AppConstants.MAX_SPEED. With maxSpeed 20 and a new speed of
     * 25, maxSpeed becomes the smaller of 25 and the cap. The current speed itself is stored
     * uncapped.
     */
    public void setSpeed(double speed) {
        this.maxSpeed = Math.min(Math.max(maxSpeed, speed), AppConstants.MAX_SPEED);
        this.speed = speed;
    }

    public double getSpeed() {
        return speed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * Unlike setSpeed, this applies no cap.
     */
    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getHeight() {
        return height;
    }
    
    public void setGradient(double gradient) {
        this.gradient = gradient;
    }

    public double getGradient() {
        return gradient;
    }
    
    public void setTotalAscent(double totalAscent) {
        this.totalAscent = totalAscent;
    }

    public double getTotalAscent() {
        return totalAscent;
    }
    
    public void setTotalDecent(double totalDecent) {
        this.totalDecent = totalDecent;
    }

    public double getTotalDecent() {
        return totalDecent;
    }
    
    public void setLastKilometerDuration(double lastKilometerDuration) {
        this.lastKilometerDuration = lastKilometerDuration;
    }

    public double getLastKilometerDuration() {
        return lastKilometerDuration;
    }
    
    public void setAvgMaxSpeedForKilometer(double avgMaxSpeedForKilometer) {
        this.avgMaxSpeedForKilometer = avgMaxSpeedForKilometer;
    }

    public double getAvgMaxSpeedForKilometer() {
        return avgMaxSpeedForKilometer;
    }
    
    public void setAvgSpeedForPreviousKilometer(double speedForPreviousKilometer) {
        this.avgSpeedForPreviousKilometer = speedForPreviousKilometer;
    }

    public double getAvgSpeedForPreviousKilometer() {
        return avgSpeedForPreviousKilometer;
    }
    
    public void setAvgSpeedForKilometer(double speedForKilometer) {
        this.avgSpeedForKilometer = speedForKilometer;
    }

    public double getAvgSpeedForKilometer() {
        return avgSpeedForKilometer;
    }
    
    public void setHeartrate(double heartrate) {
        this.heartrate = heartrate;
    }

    public double getHeartrate() {
        return heartrate;
    }
    
    public void setAvgHeartrate(double avgHeartrate) {
        this.avgHeartrate = avgHeartrate;
    }

    public double getAvgHeartrate() {
        return avgHeartrate;
    }
    
    public void setSumHeartrate(double sumHeartrate) {
        this.sumHeartrate = sumHeartrate;
    }

    public double getSumHeartrate() {
        return sumHeartrate;
    }
    
    public void setHeartrateZone(double heartrateZone) {
        this.heartrateZone = heartrateZone;
    }

    public double getHeartrateZone() {
        return heartrateZone;
    }
    
    public void setHeartrateMaxPercent(double heartrateMaxPercent) {
        this.heartrateMaxPercent = heartrateMaxPercent;
    }

    public double getHeartrateMaxPercent() {
        return heartrateMaxPercent;
    }
    
    public void setPower(double power) {
        this.power = power;
    }

    public double getPower() {
        return power;
    }
    
    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }
    
    public void setStartDate(Date startTime) {
        this.startDate = startTime;
    }

    public Date getStartDate() {
        return startDate;
    }
    
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }
    
    /**
     * The list is stored by reference. calculateAvgSpeedForKilometer later clears it and refills
     * it with one point, so a caller holding the same list sees that change.
     */
    public void setLastKilometerCoordinates(ArrayList<TrackLocation> lastKilometerCoordinates) {
        this.lastKilometerCoordinates = lastKilometerCoordinates;
    }

    public ArrayList<TrackLocation> getLastKilometerCoordinates() {
        return lastKilometerCoordinates;
    }
    
    public void setCoordinates(ArrayList<TrackLocation> coordinates) {
        this.coordinates = coordinates;
    }

    public ArrayList<TrackLocation> getCoordinates() {
        return coordinates;
    }
    
    public void setHeartrates(ArrayList<Heartrate> heartrates) {
        this.heartrates = heartrates;
    }

    public ArrayList<Heartrate> getHeartrates() {
        return heartrates;
    }
    
    public void setPowers(ArrayList<Power> powers) {
        this.powers = powers;
    }

    public ArrayList<Power> getPowers() {
        return powers;
    }

    /**
     * Index order: 0 duration, 1 distance, 2 speed, 3 avgSpeed, 4 maxSpeed, 5 height, 6
     * kilocalories. It must match setValue. Any other index throws ArrayIndexOutOfBoundsException.
     */
    public double getValue(int valueId) {
        final double[] values = new double[]{
                    duration,
                    distance,
                    speed,
                    avgSpeed,
                    maxSpeed,
                    height,
                    kilocalories
                };
        return values[valueId];
    }

    /**
     * Uses the same index order as getValue, but an unknown index is silently ignored here instead
     * of throwing. Writing maxSpeed through index 4 bypasses the cap that setSpeed applies.
     */
    public void setValue(double value, int valueId) {
        switch (valueId) {
            case 0:
                this.duration = value;
                break;
            case 1:
                this.distance = value;
                break;
            case 2:
                this.speed = value;
                break;
            case 3:
                this.avgSpeed = value;
                break;
            case 4:
                this.maxSpeed = value;
                break;
            case 5:
                this.height = value;
                break;
            case 6:
                this.kilocalories = value;
                break;
        }
    }

    /**
     * Resets every field to the defaults that decode() keeps for missing keys. It also draws a new
     * random non-negative uid.
     */
    public void clean() {
        Random random = new Random();
        uid = random.nextInt(Integer.MAX_VALUE);
        lastKilometerCoordinates = new ArrayList<TrackLocation>();
        coordinates = new ArrayList<TrackLocation>();
        heartrates = new ArrayList<Heartrate>();
        powers = new ArrayList<Power>();
        comment = "";
        feelingType = 2;
        type = 2;

        duration = 0;
        distance = 0;
        heartrate = -1;
        speed = 0;
        avgSpeed = 0;
        maxSpeed = 0;
        height = -1;
        kilocalories = 0;
        power = -1;
        avgHeartrate = -1;
        gradient = 0;
        sumHeartrate = 0;
        heartrateMaxPercent = -1;
        heartrateZone = -1;
        totalAscent = 0;
        totalDecent = 0;
        avgSpeedForPreviousKilometer = 0;
        avgSpeedForKilometer = 0;
        lastKilometerDuration = 0;
        avgMaxSpeedForKilometer = 0;
        
        
        // endDate starts equal to startDate, so encode reports 0 seconds until endDate is set.
        startDate = new Date();
        startDate.setYear(startDate.getYear());
        endDate = new Date(startDate.getTime());


    }
    
    /**
     * Recomputes only the location-based figures; heart rate, the per-kilometer speed and calories
     * each need their own call.
     */
    public void calculateVariables() {
        calculateLocationVariables();
    }
    
    /**
     * Leaves every field untouched when there are no coordinates. Otherwise it rebuilds distance,
     * ascent and descent from zero and then recomputes avgSpeed from them and the duration field.
     */
    public void calculateLocationVariables() {
        if (coordinates == null) {
            return;
        }

        if (coordinates.size() == 0){
            return;
        }
        
        this.totalAscent = 0;
	this.totalDecent = 0;
	this.distance = 0;
        
        // prevLoc starts as the first point, so the first iteration compares that point with
        // itself and adds nothing.
        TrackLocation prevLoc = coordinates.get(0);
        for (TrackLocation loc : coordinates) {
            double heightDifference = 0;
            // An altitude change counts only when both points have accuracy of at least 0.01.
            // Otherwise the difference stays 0 and falls into the descent branch, where it adds
            // nothing.
            if (!(prevLoc.getAccuracy() < 0.01) && !(loc.getAccuracy() < 0.01)) {
                heightDifference = loc.getAltitude() - prevLoc.getAltitude();
            }
            // The distanceTo result is divided by 1000, matching the kilometre figure that encode
            // writes under DistanceInKm.
            distance += Math.abs(loc.distanceTo(prevLoc)) / 1000;
            if (heightDifference > 0) {
                totalAscent += heightDifference;
            } else {
                totalDecent += Math.abs(heightDifference);
            }
            prevLoc = loc;
        }
        
        // Distance per second scaled by SECOND_IN_HOUR. For example, 5 km over a duration of 1800
        // gives (5 / 1800) × SECOND_IN_HOUR. A duration of 0 gives 0 rather than dividing by zero.
        avgSpeed = (duration > 0 ? (distance / duration) * AppConstants.SECOND_IN_HOUR : 0);
    }
    
    /**
     * Expects a non-null list and leaves sumHeartrate and avgHeartrate unchanged when it is empty.
     * For sample counts 120, 130 and 140, the sum is 390 and the average is 130.
     */
    public void calculateHeartrateVariables() {
        if (heartrates.size() == 0) {
            return;
        }
        
        sumHeartrate = 0;
        for (Heartrate rate : heartrates) {
            sumHeartrate += rate.getCount();
        }
        
        avgHeartrate = sumHeartrate / heartrates.size();
    }
    
    /**
     * Resets the result to 0 first, so an empty window reports 0. The summed differences between
     * consecutive timestamps reduce to the last time minus the first.
     */
    public void calculateAvgSpeedForKilometer() {
        avgSpeedForKilometer = 0;

        if (lastKilometerCoordinates.size() == 0) {
            return;
        }

        TrackLocation prevCoordinate = lastKilometerCoordinates.get(0);
        // This local duration shadows the field and holds the window's time span in the units of
        // TrackLocation.getTime.
        long duration = 0;
        
        for (TrackLocation coordinate : lastKilometerCoordinates) {
            duration += (coordinate.getTime() - prevCoordinate.getTime());
            prevCoordinate = coordinate;
        }
        
        // A fixed 1000 over the span, scaled by SECOND_IN_HOUR. A span of 180000 gives (1000 /
        // 180000) × SECOND_IN_HOUR, and a window with a single point gives 0.
        avgSpeedForKilometer = (duration > 0 ? (1000 / (double) duration) * AppConstants.SECOND_IN_HOUR : 0);
        // Keep only the last point as the start of the next kilometer
        prevCoordinate = lastKilometerCoordinates.get(lastKilometerCoordinates.size()-1);
        lastKilometerCoordinates.clear();
        lastKilometerCoordinates.add(prevCoordinate);
    }

    /**
     * Derives kilocalories from the duration field rather than the dates. The gender "W" scales
     * the result by 0.9, and any other value, including null, by 1. With duration 1800, factor 0.9
     * and a table entry of 500, the result is 810000 / SECOND_IN_HOUR. The type must be a valid
     * index into SPORT_CALORIES.
     */
    public void calculateCalories() {
        String sex = AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getGender();
        double sexCalories = "W".equals(sex) ? 0.9 : 1;
        setKilocalories((getDuration() * sexCalories * AppConstants.SPORT_CALORIES[getType()]) / AppConstants.SECOND_IN_HOUR);
    }
}
