/*
 * Extends the training value observer with a target value for the measure at its index. Each
 * handle call compares the current reading with the target, and once a recorded value reaches it,
 * both labels turn blue. If the user has activities enabled, a sentence naming the target is also
 * spoken. The isGoalCompleted flag only ever becomes true, so this happens at most once per
 * instance, and clean sets the same flag while resetting the labels to white. The target is stored
 * in JSON next to the base type and index.
 */
package com.brirevia.observers;

import android.graphics.Color;
import android.widget.TextView;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.managers.SoundManager;
import com.ralrivo.nordevik.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GoalValueObserver extends TrainingValueObserver {

	private final static String TARGET_DOUBLE = "targetDouble";
	private TextView lblValue;
	private TextView lblValueType;

	public double getTargetDouble() {
		return targetDouble;
	}

	public void setTargetDouble(double targetDouble) {
		this.targetDouble = targetDouble;
	}

	private double targetDouble;
	private boolean isGoalCompleted = false;

	public TextView getLblValue() {
		return lblValue;
	}

	public void setLblValue(TextView lblValue) {
		this.lblValue = lblValue;
	}

	public TextView getLblValueType() {
		return lblValueType;
	}

	public void setLblValueType(TextView lblValueType) {
		this.lblValueType = lblValueType;
	}
	
	

	@Override
	public JSONObject encode() throws JSONException {

		// Starts from the base type and index entries, so decode below can read back everything
		// written here.
		JSONObject object = super.encode();
		object.put(GoalValueObserver.TARGET_DOUBLE, targetDouble);
		return object;
	}

	@Override
	public void decode(JSONObject object) throws JSONException {

		super.decode(object);
		// getDouble throws JSONException when the key is absent, unlike the optInt reads in the
		// base decode, so an object saved without a target makes decode fail.
		this.targetDouble = object.getDouble(GoalValueObserver.TARGET_DOUBLE);
	}

	public String getValueMessage() {

		// Formats the target with the base type rules, then appends the measure name at the same
		// index; for example, a double type with target 5 and name km gives "5.00 km".
		String valueMessage = getValueMessage(this.targetDouble);

		String typeMessage = AppConstants
				.getContext()
				.getResources()
				.getStringArray(R.array.measure_name)[getIndex()];

		return String.format(Locale.US, "%s %s", valueMessage, typeMessage);
	}

	/**
	 * Only heart rate, distance and kilocalorie goals are spoken; for any other index measura
	 * stays null and nothing is said.
	 */
	private void speekGoalSentence(double targetDouble) {

		boolean speakActivities = AppFacade.getInstance().getUserInfo()
				.getEnabledActivities();

		if (speakActivities) {
			// Speak
			String sentence = "YouReachedTheGoal";

			if (getIndex() == AppConstants.GoalValueIndexes.eGoalValueHeartrate
					.getValue()) {
				sentence = "YouAreOverTheHeartrateLevel";
			}

			String measura = null;

			if (getIndex() == AppConstants.GoalValueIndexes.eGoalValueHeartrate
					.getValue()) {
				// For example, a heart rate target of 85 is spoken as "YouAreOverTheHeartrateLevel
				// 85 percent", and a distance target of 5 as "YouReachedTheGoal 5.00 km".
				measura = String.format(Locale.US, "%.0f percent", targetDouble);
			} else if (getIndex() == AppConstants.GoalValueIndexes.eGoalValueDistance
					.getValue()) {
				measura = String.format(Locale.US, "%.2f km", targetDouble);
			} else if (getIndex() == AppConstants.GoalValueIndexes.eGoalValueKilocalories
					.getValue()) {
				measura = String.format(Locale.US, "%.0f kcal", targetDouble);
			}

			if (measura != null) {
				SoundManager.getInstance().speakSentence(
						String.format("%s %s", sentence, measura));
			}
		}

	}

	public void handle() {

		double doubleValue = getTrainingData().getValue(getIndex());

		// The negated less-than fires when the value is at or above the target, and -1 marks a
		// missing reading; lblValueType is expected to be set together with lblValue.
		if (getTrainingData().isRecording() && doubleValue != -1
				&& !(doubleValue < this.targetDouble) && !isGoalCompleted
				&& lblValue != null) {

			// Non lo ha ancora completato
			lblValue.setTextColor(Color.BLUE);
			lblValue.postInvalidate();
			lblValueType.setTextColor(Color.BLUE);
			lblValueType.postInvalidate();

			// Speak
			speekGoalSentence(this.targetDouble);
			// Set after speaking, so later calls while the value stays above the target change
			// nothing.
			isGoalCompleted = true;
		}
	}

	public void clean() {
		
		// Marking the goal completed here keeps handle from turning the labels blue again after
		// they are reset to white.
		isGoalCompleted = true;
		if (lblValue != null) {
			lblValue.setTextColor(Color.WHITE);
			lblValueType.setTextColor(Color.WHITE);
		}
	}
}
