/*
 * Drives a training session on screen, with observers over the shared TrainingData feeding a
 * sport-name box, three value boxes and a goal. onCreate wires these observers and registers the
 * activity with AppFacade. The Start/Stopp button toggles the session according to
 * TrainingData.isRecording. Starting begins GPS tracking, locks the app model and schedules a
 * refresh each second that recomputes the duration and lets every observer redraw. Stopping
 * cancels that refresh before stopping the data and GPS, runs the observers once more, saves the
 * user info, stores the training as local, starts workout synchronization and unlocks the model.
 */
package com.brirevia.ui.training;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrainingData;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.domain.UserInfo;
import com.brirevia.observers.GoalValueObserver;
import com.brirevia.observers.SportNameObserver;
import com.brirevia.observers.TrainingValueObserver;
import com.brirevia.services.network.NetworkService;
import com.core.ui.view.swipeSwitcher.SwipeActivitySwitcher;
import com.ralrivo.nordevik.R;

import java.util.ArrayList;

/**
 * Records a training: shows its live values through the observers, its goal and the GPS level;
 * the Start/Stopp button starts it and stops, saves and synchronizes it.
 */
public class TrainingActivity extends Activity {

	/**
	 * Milliseconds between refreshes; each tick recomputes the duration from the start date, so a
	 * late tick does not build up drift.
	 */
	private static final int UPDATE_INTERVAL = 1000;

	private TrainingData trainingData;
	private ArrayList<TrainingValueObserver> observers = new ArrayList<TrainingValueObserver>();
	private GoalValueObserver goalObserver;
	private TextView goalLabel;
	private TextView goalValue;
	private TextView gpsValue;
	private Button startButton;
	private Handler handler = new Handler();

	private Runnable updateValues = new Runnable() {
		@Override
		public void run() {
			TrainingMetaData metaData = trainingData.getMetaData();
			// The duration is whole seconds since the start date, e.g. 90500 ms elapsed gives 90.
			metaData.setDuration((System.currentTimeMillis() - metaData.getStartDate().getTime()) / 1000);
			handleObservers();
			// The runnable re-posts itself, so it keeps looping until removeCallbacks cancels it.
			handler.postDelayed(this, UPDATE_INTERVAL);
		}
	};

	private View.OnClickListener startButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The recording state of the shared data picks the action, and startTraining and
			// stopTraining switch the button label to match.
			if (trainingData.isRecording()) {
				stopTraining();
			} else {
				startTraining();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_view);
		AppFacade.getInstance().setTrainingActivity(this);
		trainingData = AppFacade.getInstance().getTrainingData();

		((SwipeActivitySwitcher) findViewById(R.id.training_switcher)).setParentActivity(this);
		addObserver(new SportNameObserver(), R.id.training_sport_box, 0);
		addObserver(new TrainingValueObserver(), R.id.training_box_1, 0);
		addObserver(new TrainingValueObserver(), R.id.training_box_2, 1);
		addObserver(new TrainingValueObserver(), R.id.training_box_3, 2);

		goalLabel = (TextView) findViewById(R.id.training_goal_label);
		goalValue = (TextView) findViewById(R.id.training_goal_value);
		gpsValue = (TextView) findViewById(R.id.training_gps);
		startButton = (Button) findViewById(R.id.training_start_button);
		startButton.setOnClickListener(startButtonOnClickListener);
		newGoal();
	}

	@Override
	protected void onDestroy() {
		// The pending refresh is removed so the handler does not keep running after the activity
		// is destroyed.
		handler.removeCallbacks(updateValues);
		super.onDestroy();
	}

	/**
	 * The index chooses which training value the box shows; the sport box and the first value box
	 * both start at 0.
	 */
	private void addObserver(TrainingValueObserver observer, int boxId, int index) {
		View box = findViewById(boxId);
		observer.setTrainingData(trainingData);
		observer.setParentActivity(this);
		observer.addUiListener(box, (TextView) box.findViewById(R.id.value_label),
				(TextView) box.findViewById(R.id.value_value), (TextView) box.findViewById(R.id.value_measure));
		observer.setIndex(index);
		observers.add(observer);
	}

	/**
	 * A goal is spent once reached or cleaned, so each training gets a new one.
	 */
	private void newGoal() {
		// The target and value type are read from the user's current defaults each time, so
		// changed defaults apply to the next training.
		UserInfo userInfo = AppFacade.getInstance().getUserInfo();
		goalObserver = new GoalValueObserver();
		goalObserver.setTrainingData(trainingData);
		goalObserver.setLblValueType(goalLabel);
		goalObserver.setLblValue(goalValue);
		goalObserver.setTargetDouble(userInfo.getDefaultSportObserverValue());
		goalObserver.setIndex(userInfo.getDefaultSportObserver());
		goalValue.setText(goalObserver.getValueMessage());
	}

	private void handleObservers() {
		for (TrainingValueObserver observer : observers) {
			observer.handle();
		}
		goalObserver.handle();
	}

	private void startTraining() {
		// The data starts before tracking, so onLocationChanged already finds the training
		// recording when the first fix arrives.
		trainingData.start();
		AppFacade.getInstance().getTrackLocationManager().startTracingLocation();
		AppFacade.getInstance().getAppModel().lock();
		// This replaces the goal spent by the last training before the first refresh runs.
		newGoal();
		startButton.setText("Stopp");
		// post runs the first refresh at once, and it then repeats every UPDATE_INTERVAL.
		handler.post(updateValues);
	}

	private void stopTraining() {
		// The refresh is cancelled first, so no tick can recompute the duration after stop.
		handler.removeCallbacks(updateValues);
		trainingData.stop();
		AppFacade.getInstance().getTrackLocationManager().stopTracingLocation();
		goalObserver.clean();
		// One last pass so every box and the goal show the final values.
		handleObservers();

		AppFacade.getInstance().saveUserInfo();
		// The eStatusIsLocal status puts this training among the ids that
		// TrainingDataManager.getUploadIds returns.
		TrainingDataManager.insert(AppConstants.getContext(), trainingData.getMetaData(),
				AppConstants.TrainingDataStatus.eStatusIsLocal.getValue());
		NetworkService.getInstance().handleWorkoutSynchronization();
		// The model is unlocked only after saving and the synchronization call.
		AppFacade.getInstance().getAppModel().unlock();
		startButton.setText("Start");
	}

	/**
	 * The GPS level 0..3 (AppConstants.GPSSygnal).
	 */
	public void setGpsLevel(int level) {
		gpsValue.setText("GPS: " + level);
	}
}
