/*
 * Drives NetworkService against the running test server, covering registration, login, refusals
 * and failures, saving and listing workouts, statistics, altitude lookup, and workout sync with
 * the local trainings.db. Each service method takes an Answer; call creates it, starts the request
 * and returns what await hands back, so tests read data or error in sequence. workout builds a
 * fixed one-hour, 12 km session dated in May 2023, which is the month that may lists. The sync
 * tests seed rows through TrainingDataManager.insert with a status number and read the status
 * column back straight from SQLite.
 */
package com.brirevia.services.network;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.brirevia.AppTestCase;
import com.brirevia.connectionPacks.SaveWorkoutPack;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.*;
import com.brirevia.domain.statistics.Statistics;
import com.brirevia.utils.DateUtils;

import java.util.*;
import java.util.function.Consumer;

import org.junit.Test;

public class NetworkServiceTest extends AppTestCase {

    private static NetworkService ns() {
        return NetworkService.getInstance();
    }

    /**
     * Starts exactly one request with a fresh Answer and returns the awaited Answer, whose data or
     * error the caller inspects.
     */
    private static Answer call(Consumer<Answer> start) throws InterruptedException {
        Answer answer = new Answer();
        start.accept(answer);
        return await(answer);
    }

    /** An hour's 12 km run (activity 1, group 1) on 10 May 2023. */
    private static TrainingMetaData workout(String comment) throws Exception {
        TrainingMetaData m = new TrainingMetaData();
        // The start and end are one hour apart, which gives the 3600 s that the statistics test
        // reads back as the total.
        m.setStartDate(DateUtils.getFullFormatedDate("2023-05-10 18:00:00"));
        m.setEndDate(DateUtils.getFullFormatedDate("2023-05-10 19:00:00"));
        m.setType(3);
        m.setDistance(12);
        m.setComment(comment);
        return m;
    }

    private static int save(TrainingMetaData m) throws InterruptedException {
        // The save reply carries a SaveWorkoutPack whose getId is the server's id for the workout,
        // narrowed to int to match getUid.
        return (int) ((SaveWorkoutPack) call(a -> ns().saveWorkoutPack(m, a)).data).getId();
    }

    @SuppressWarnings("unchecked")
    private static List<TrainingMetaData> may() throws InterruptedException {
        // Lists 2023, month 5, the month every workout from the workout helper falls in.
        return (List<TrainingMetaData>) call(a -> ns().getWorkout(2023, 5, a)).data;
    }

    /** The local row's sync status, -1 when there is no row. */
    private int status(long id) {
        // Uses the same database file name as the app, and the try-with-resources closes both
        // cursor and database even when the query fails.
        try (SQLiteDatabase db = app.openOrCreateDatabase("trainings.db", 0, null);
                Cursor c = db.rawQuery("SELECT status FROM workouts WHERE id = ?", new String[] { String.valueOf(id) })) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void registerLogInAndGetUserInfo() throws Exception {
        // A first registration of the address answers 1.
        assertEquals(1, register(EMAIL, PASSWORD).data);
        String key = (String) call(a -> ns().getSessionKey(EMAIL, PASSWORD, a)).data;
        assertFalse(key.isEmpty());
        assertEquals("M", ((UserInfoMetaData) call(a -> ns().getUserInfo(key, a)).data).getGender());
    }

    @Test
    public void refusalsAndFailuresReachTheListener() throws Exception {
        logIn();
        Answer wrong = call(a -> ns().getSessionKey(EMAIL, "feil", a));
        // A wrong password is a refusal, not a failure: the answer carries an empty key and no
        // error.
        assertEquals("", wrong.data);
        assertNull(wrong.error);
        // Registering an address that already exists, with another password, comes back as an
        // error.
        assertNotNull(register(EMAIL, "annet").error);
        assertNotNull(call(a -> ns().getUserInfo("ugyldig", a)).error);
        // With the server stopped the request cannot connect, and the failure reaches the listener
        // as an Error.
        service.stop();
        assertTrue(call(a -> ns().getStatistics(a)).error instanceof Error);
    }

    @Test
    public void savedWorkoutIsListedForItsMonthAndCounted() throws Exception {
        logIn();
        int id = save(workout("tur"));
        List<TrainingMetaData> list = may();
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getUid());
        assertEquals(12, list.get(0).getDistance(), 0);
        Statistics s = (Statistics) call(a -> ns().getStatistics(a)).data;
        assertEquals(3600, s.getTotalValue(1), 0);
        // 12 km in 3600 s is 300 s per km, so the 10 km value for activity 1 is 10 * 300 = 3000 s;
        // 15 km is longer than the run, so it gives 0.
        assertEquals(3000, s.getValue(10, 1), 1e-9);
        assertEquals(0, s.getValue(15, 1), 0);
    }

    @Test
    public void syncDeletesUploadsAndDownloads() throws Exception {
        logIn();
        // onServer is saved with comment ned and then stored locally with an empty comment, so ned
        // showing up locally later proves the server copy was downloaded over it.
        TrainingMetaData onServer = workout("ned"), deleted = workout("borte"), local = workout("opp");
        int down = save(onServer), gone = save(deleted);
        onServer.setComment("");
        onServer.setUid(down);
        deleted.setUid(gone);
        // The three local rows start at status 2, 0 and 1; the wait below shows the status 1 and
        // status 0 rows vanish and the status 2 row ends at 3.
        TrainingDataManager.insert(app, onServer, 2);
        TrainingDataManager.insert(app, deleted, 0);
        TrainingDataManager.insert(app, local, 1);
        ns().handleWorkoutSynchronization();
        ns().handleWorkoutSynchronization(); // running packs are not started twice
        waitFor(() -> status(local.getUid()) < 0 && status(gone) < 0 && status(down) == 3);
        List<TrainingMetaData> list = may();
        // Two workouts remain on the server: the status 0 row's workout was deleted there as well,
        // and the status 1 row was uploaded.
        assertEquals(2, list.size());
        assertEquals(down, list.get(0).getUid());
        // The uploaded workout is now stored locally under its new server id with status 3 and its
        // own comment.
        int up = list.get(1).getUid();
        assertEquals(3, status(up));
        assertEquals("opp", TrainingDataManager.getMetadata(app, up).getComment());
        assertEquals("ned", TrainingDataManager.getMetadata(app, down).getComment());
    }

    @Test
    public void stoppedSyncLeavesTheRowAndRunsAgain() throws Exception {
        logIn();
        TrainingMetaData local = workout("opp");
        TrainingDataManager.insert(app, local, 1);
        ns().handleWorkoutSynchronization();
        // Stopping right after starting must leave the status 1 row untouched, and a later sync
        // still uploads it.
        ns().stopUploadAndDownload();
        int[] idles = {0};
        // The lambda counts its own calls and compares the count before incrementing, so it first
        // returns true on the 27th poll.
        waitFor(() -> idles[0]++ > 25); // half a second for a late answer
        assertEquals(1, status(local.getUid()));
        ns().handleWorkoutSynchronization();
        waitFor(() -> status(local.getUid()) < 0);
    }

    @Test
    public void getAltitudeAnswersEachPoint() throws Exception {
        ArrayList<TrackLocation> points = new ArrayList<>();
        // A fresh Location has altitude 0, and the reply holds one altitude per point, 0.0 for
        // each of the two.
        points.add(new TrackLocation(new Location("gps")));
        points.add(new TrackLocation(new Location("gps")));
        assertEquals(Arrays.asList(0.0, 0.0), call(a -> ns().getAltitude(points, a)).data);
    }
}
