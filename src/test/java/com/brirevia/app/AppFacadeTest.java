/*
 * Tests that AppFacade's saved user settings and training load back after a reload. It also checks
 * that saveUserInfo keeps nothing while the training has no duration or distance, that
 * clearTrainingInfo keeps the settings but empties the training, and that a failing save leaves
 * the earlier save in place.
 */
package com.brirevia.app;

import static org.junit.Assert.*;

import android.location.Location;

import com.brirevia.AppTestCase;
import com.brirevia.domain.TrackLocation;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

public class AppFacadeTest extends AppTestCase {

    /**
     * clear drops the singleton and loadUserInfo reads the stored state, so each reload sees only
     * what was written.
     */
    private static AppFacade reload() {
        AppFacade.clear();
        AppFacade f = AppFacade.getInstance();
        f.loadUserInfo();
        return f;
    }

    @Test
    public void settingsAndTrainingLoadBack() throws Exception {
        AppFacade f = AppFacade.getInstance();
        var u = f.getUserInfo();
        u.setWeight(82);
        u.setAge(41);
        u.setEnabledSound(false);
        u.setDefaultSportType(7);
        u.setDefaultSportObserverValue(10.5);
        u.getUserInfoMetaData().decode(new JSONObject("{\"SessionKey\":\"abc\",\"Gender\":\"W\"}"));
        var m = f.getTrainingData().getMetaData();
        // The end date is set one minute after the start, so the reloaded duration is 60 seconds.
        m.setEndDate(new Date(m.getStartDate().getTime() + 60000));
        m.setDistance(2.5);
        f.saveUserSettings();
        f = reload();
        u = f.getUserInfo();
        // All the fields are joined into one string, so a failure shows every value together.
        assertEquals("82 41 false 7 10.5 abc W", u.getWeight() + " " + u.getAge() + " " + u.getEnabledSound() + " "
                + u.getDefaultSportType() + " " + u.getDefaultSportObserverValue() + " " + u.getSessionKey() + " "
                + u.getUserInfoMetaData().getGender());
        m = f.getTrainingData().getMetaData();
        assertEquals(2.5, m.getDistance(), 0);
        assertEquals(60, m.getDuration(), 0);
    }

    @Test
    public void saveUserInfoNeedsTrainingAndClearEmptiesIt() {
        AppFacade f = AppFacade.getInstance();
        f.getUserInfo().setWeight(90);
        f.saveUserInfo();
        f = reload();
        // 75 is the weight of a fresh facade, so the earlier save kept nothing while the training
        // had no duration or distance.
        assertEquals(75, f.getUserInfo().getWeight());
        f.getUserInfo().setWeight(90);
        var m = f.getTrainingData().getMetaData();
        m.setDuration(60);
        m.setDistance(2.5);
        f.saveUserInfo();
        assertEquals(2.5, reload().getTrainingData().getMetaData().getDistance(), 0);
        AppFacade.getInstance().clearTrainingInfo();
        f = reload();
        // clearTrainingInfo keeps the weight saved with the training but resets the training's
        // distance.
        assertEquals(90, f.getUserInfo().getWeight());
        assertEquals(0, f.getTrainingData().getMetaData().getDistance(), 0);
    }

    @Test
    public void failedSaveKeepsTheTrainingSavedBefore() {
        AppFacade f = AppFacade.getInstance();
        var m = f.getTrainingData().getMetaData();
        m.setDuration(60);
        m.setDistance(2.5);
        f.saveUserInfo();
        // A long session: its JSON passes writeUTF's 65535 bytes, so this save fails.
        for (int i = 0; i < 1000; i++) m.getCoordinates().add(new TrackLocation(new Location("gps")));
        f.saveUserInfo();
        // The distance from the save before the failing one still loads.
        assertEquals(2.5, reload().getTrainingData().getMetaData().getDistance(), 0);
    }
}
