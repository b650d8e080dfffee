/*
 * Builds TV2SportyService and then TrainingActivity, and drives the screen with simulated GPS
 * fixes delivered on Robolectric's main looper. Each fix is 0.001 degrees of latitude further
 * north, 2 s apart at 3 m/s, followed by one second of looper time. The tests check the recorded
 * metadata, the local save and its later sync status, the live value boxes and the spoken goal,
 * picking a box's measure by long click, and opening MapActivity by swipe. They also check that
 * long click and swipe do nothing while a training runs.
 */
package com.brirevia.ui.training;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevia.AppTestCase;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.services.TV2SportyService;
import com.brirevia.ui.map.MapActivity;
import com.brirevia.ui.training.choices.ChoiceOptionsActivity;
import com.ralrivo.nordevik.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

public class TrainingActivityTest extends AppTestCase {

    private TrainingActivity training;

    /** Creates the service, as the host does, then the training screen. */
    private void open() {
        // The service is created before the screen so the screen finds it already running.
        Robolectric.buildService(TV2SportyService.class).create();
        training = Robolectric.buildActivity(TrainingActivity.class).setup().get();
    }

    private View view(int id) {
        return training.findViewById(id);
    }

    private void startStop() {
        // The same button starts and stops a training.
        view(R.id.training_start_button).performClick();
    }

    /** Label, value and measure of a box. */
    private String box(int id) {
        String text = "";
        for (int part : new int[] { R.id.value_label, R.id.value_value, R.id.value_measure }) {
            // Each part is prefixed with a space, so expected strings start with a space, and an
            // empty measure leaves a trailing one.
            text += " " + ((TextView) view(id).findViewById(part)).getText();
        }
        return text;
    }

    /** A GPS fix i * 111 m north at 3 m/s, 2 s after the one before; then a second passes. */
    private void fix(int i) {
        Location fix = new Location("gps");
        fix.setLatitude(59.9 + i * 0.001);
        fix.setAccuracy(5);
        fix.setSpeed(3);
        // The long literal keeps the product out of int overflow: for i = 2, 2 * 2,000,000,000 is
        // 4,000,000,000, above Integer.MAX_VALUE.
        fix.setElapsedRealtimeNanos(i * 2000000000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Advancing the looper clock by one second runs whatever the screen has scheduled within
        // that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A horizontal fling across the second box. */
    private void fling(float fromX, float toX) {
        // Touches land 10 px below the top of the second box.
        float y = view(R.id.training_box_2).getTop() + 10;
        long time = SystemClock.uptimeMillis();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < 3; i++) {
            // Down, move and up go out 50 ms apart at fromX, the midpoint and toX; for fling(300,
            // 50) the x values are 300, 175 and 50.
            view(R.id.training_switcher).dispatchTouchEvent(
                    MotionEvent.obtain(time, time + i * 50, actions[i], fromX + (toX - fromX) * i / 2, y, 0));
        }
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String statuses() {
        // group_concat joins every row's status with commas, so "1" means exactly one workout row,
        // with status 1.
        return DatabaseUtils.stringForQuery(app.openOrCreateDatabase("trainings.db", 0, null),
                "SELECT group_concat(status) FROM workouts", null);
    }

    @Test
    public void recordsSavesAndSynchronizesATraining() throws Exception {
        logIn();
        open();
        startStop();
        fix(0);
        fix(1);
        fix(2);
        assertEquals("GPS: 3", ((TextView) view(R.id.training_gps)).getText());
        assertEquals(3, AppFacade.getInstance().getGpsLevel());
        // A real one-second sleep keeps the recorded duration at 1 or more.
        Thread.sleep(1000);
        startStop();
        TrainingMetaData data = AppFacade.getInstance().getTrainingData().getMetaData();
        // Three fixes are stored, and two steps of 0.001 degrees come to about 0.222 km, so the
        // sum 3.222 checks the count and the distance in one assertion.
        assertEquals(3.222, data.getCoordinates().size() + data.getDistance(), 0.001);
        assertTrue(data.getDuration() >= 1 && data.getKilocalories() > 0);
        assertTrue(app.getFileStreamPath("user_info").exists());
        // The stopped training is stored locally at status 1 at once, and the sync that follows
        // moves it to 3.
        assertEquals("1", statuses());
        waitFor(() -> "3".equals(statuses()));
    }

    @Test
    public void showsLiveValuesAndSpeaksTheReachedGoalOnce() {
        open();
        AppFacade.getInstance().getUserInfo().setDefaultSportObserverValue(0.1);
        startStop();
        fix(1);
        TextView goal = (TextView) view(R.id.training_goal_value);
        // After the first fix the goal shows 0.10 km and no speech engine exists yet.
        assertEquals("0.10 km", goal.getText().toString());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        fix(2);
        assertEquals(" Sport Løping ", box(R.id.training_sport_box));
        // Only fix(1) to fix(2) is covered, about 111 m, which shows as 0.11 km; 3 m/s * 3.6 =
        // 10.80 km/h.
        assertEquals(" Distanse 0.11 km", box(R.id.training_box_2));
        assertEquals(" Fart 10.80 km/t", box(R.id.training_box_3));
        // At 0.11 km the 0.10 km goal is passed, and the goal text turns blue.
        assertEquals(Color.BLUE, goal.getCurrentTextColor());
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The speech engine is created once the goal is reached; the test reports a successful
        // engine start itself.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        fix(3);
        // fix(3) is also past the goal, yet the spoken list holds a single entry.
        assertEquals("[YouReachedTheGoal 0.10 km]", shadowOf(speech).getSpokenTextList().toString());
    }

    @Test
    public void longClickOnABoxPicksItsMeasure() {
        open();
        // On an idle screen the long click is handled and starts ChoiceOptionsActivity, built here
        // from its intent.
        assertTrue(view(R.id.training_box_1).performLongClick());
        ChoiceOptionsActivity choices = Robolectric.buildActivity(ChoiceOptionsActivity.class, next()).setup().get();
        ListView list = choices.getListView();
        // The box's current measure is checked at position 0; clicking row 1 closes the list and
        // the box switches to distance.
        assertEquals(0, list.getCheckedItemPosition());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(choices.isFinishing());
        assertEquals(" Distanse 0.00 km", box(R.id.training_box_1));
    }

    @Test
    public void swipeOpensTheMapOfThePoints() {
        open();
        startStop();
        fix(1);
        fix(2);
        startStop();
        // The map intent is built from the two fixes; each point is printed as latitude and
        // longitude with six decimals, and longitude stays 0 because it is never set.
        fling(300, 50);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next()).setup().get();
        assertEquals("59.901000, 0.000000\n59.902000, 0.000000\n",
                ((TextView) ((ViewGroup) map.findViewById(R.id.center_layout)).getChildAt(0)).getText().toString());
        // A fling in the other direction also opens MapActivity.
        fling(50, 300);
        assertEquals(MapActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void lockedBoxAndSwipeDoNothing() {
        open();
        startStop();
        // While a training runs, the long click is not handled and the fling starts no activity.
        assertFalse(view(R.id.training_box_1).performLongClick());
        fling(300, 50);
        assertNull(next());
    }
}
