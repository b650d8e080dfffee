/*
 * Tests TrainingMetaData and TrainingData: a JSON round trip, and distance, climb and average
 * speed derived from coordinates. Further tests cover calories by gender, the per-kilometre
 * average, the max-speed cap, and TrainingData's start, stop and value getters. pt builds a track
 * point from a platform Location with longitude, altitude, accuracy and time; the latitude stays
 * 0, so every point lies on the equator.
 */
package com.brirevia.domain;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.location.Location;

import com.brirevia.AppTestCase;
import com.brirevia.app.AppFacade;
import com.brirevia.utils.DateUtils;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

public class TrainingTest extends AppTestCase {

    private static TrackLocation pt(double lon, double alt, float acc, long time) {
        Location l = new Location("gps");
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setAccuracy(acc);
        l.setTime(time);
        return new TrackLocation(l);
    }

    @Test
    public void encodeDecodeRoundTrip() throws Exception {
        TrainingMetaData m = new TrainingMetaData();
        Date start = DateUtils.getFullFormatedDate("2024-05-01 10:00:00");
        m.setStartDate(start);
        m.setEndDate(new Date(start.getTime() + 90500));
        m.setType(4);
        m.setDistance(1.25);
        m.getCoordinates().add(pt(10.5, 120, 4, 1000));
        m.getHeartrates().addAll(asList(new Heartrate(130, 1000), new Heartrate(150, 2000)));
        TrainingMetaData d = new TrainingMetaData();
        d.decode(new JSONObject(m.encode().toString()));
        // The dates are 90.5 s apart but decode as 90 s, and the end date comes back as start plus
        // 90 s, so the fraction of a second is lost.
        assertEquals(90, d.getDuration(), 0);
        assertEquals(start.getTime() + 90000, d.getEndDate().getTime());
        assertEquals(0, d.getHeartrate(), 0);
        assertEquals(4, d.getType());
        assertEquals(1.25, d.getDistance(), 0);
        TrackLocation p = d.getCoordinates().get(0);
        assertArrayEquals(new double[] { 10.5, 120, 4, 1000 },
                new double[] { p.getLongitude(), p.getAltitude(), p.getAccuracy(), p.getTime() }, 0);
        assertEquals(150, d.getHeartrates().get(1).getCount());
    }

    @Test
    public void locationVariables() {
        TrainingMetaData m = new TrainingMetaData();
        m.setDuration(3600);
        // 0.01 degree on the equator is 1.1132 km; the last point is under 0.01 accuracy
        m.getCoordinates().addAll(asList(pt(0, 100, 5, 0), pt(0.01, 110, 5, 0), pt(0.02, 104, 5, 0),
                pt(0.02, 300, 0.005f, 0)));
        // The calculation is called twice to show that a repeat gives the same totals instead of
        // adding to them.
        m.calculateLocationVariables();
        m.calculateLocationVariables();
        // Two steps of 1.1132 km make the distance; the fourth point is skipped, so its 300 m
        // altitude adds nothing, leaving ascent 100 to 110 = 10 and descent 110 to 104 = 6.
        assertEquals(2.2264, m.getDistance(), 1e-4);
        assertEquals(10, m.getTotalAscent(), 0);
        assertEquals(6, m.getTotalDecent(), 0);
        // With a duration of one hour, the average in km/h equals the distance in km.
        assertEquals(m.getDistance(), m.getAvgSpeed(), 1e-9);
    }

    @Test
    public void caloriesByGender() throws Exception {
        TrainingMetaData m = new TrainingMetaData();
        m.setDuration(3600);
        m.setType(4);
        for (String g : new String[] { "W", "M" }) {
            AppFacade.getInstance().getUserInfo().getUserInfoMetaData().decode(new JSONObject().put("Gender", g));
            m.calculateCalories();
            // One hour of type 4 gives 450 kcal for W and 500 for M, with the gender read from the
            // app's user info when the calculation runs.
            assertEquals(g.equals("W") ? 450 : 500, m.getKilocalories(), 1e-9);
        }
    }

    @Test
    public void avgSpeedForKilometerKeepsLastPoint() {
        TrainingMetaData m = new TrainingMetaData();
        var k = m.getLastKilometerCoordinates();
        k.addAll(asList(pt(0, 0, 0, 1000), pt(0.005, 0, 0, 101000), pt(0.01, 0, 0, 241000)));
        m.calculateAvgSpeedForKilometer();
        // 15 is one kilometre over the 240 s from the first to the last point (3600 / 240), not
        // the points' own spacing.
        assertEquals(15, m.getAvgSpeedForKilometer(), 1e-9);
        assertEquals(1, k.size());
        assertEquals(241000, k.get(0).getTime());
        m.calculateAvgSpeedForKilometer();
        // With only one point left there is no time span, and the average is 0.
        assertEquals(0, m.getAvgSpeedForKilometer(), 0);
    }

    @Test
    public void maxSpeedRunsUpToCap() {
        TrainingMetaData m = new TrainingMetaData();
        m.setSpeed(45);
        m.setSpeed(20);
        assertEquals(45, m.getMaxSpeed(), 0);
        m.setSpeed(150);
        // The max speed keeps the highest value set but stops at 120, while the current speed
        // keeps 150.
        assertEquals(120, m.getMaxSpeed(), 0);
        assertEquals(150, m.getSpeed(), 0);
    }

    @Test
    public void trainingDataStartStopAndValues() {
        // The training's type is taken from this default when it starts.
        AppFacade.getInstance().getUserInfo().setDefaultSportType(5);
        TrainingData t = new TrainingData();
        t.getMetaData().setDistance(3);
        t.start();
        TrainingMetaData m = t.getMetaData();
        assertTrue(t.isRecording());
        assertEquals(5, t.getType());
        // start resets the distance that was set before it.
        assertEquals(0, m.getDistance(), 0);
        m.getCoordinates().addAll(asList(pt(0, 0, 0, 0), pt(0.01, 0, 0, 0)));
        // The start is moved back 90 s, so stop yields a 90-second training.
        m.setStartDate(new Date(System.currentTimeMillis() - 90000));
        t.stop();
        assertFalse(t.isRecording());
        // Value 0 is the duration in milliseconds, and value 1 is the distance in km over the two
        // points.
        assertEquals(90000, t.getValue(0), 0);
        assertEquals(1.1132, t.getValue(1), 1e-4);
        assertEquals(90 * 789 / 3600.0, t.getValue(6), 1e-9);
        m.setHeartrate(150);
        m.setAvgHeartrate(140);
        m.setPower(200);
        m.setHeartrateMaxPercent(80);
        m.setHeartrateZone(3);
        m.setGradient(4);
        double[] v = new double[6];
        // Values 7 to 12 return the six fields just set, in the order of the expected array.
        for (int i = 0; i < 6; i++) {
            v[i] = t.getValue(i + 7);
        }
        assertArrayEquals(new double[] { 150, 140, 200, 80, 3, 4 }, v, 0);
    }
}
