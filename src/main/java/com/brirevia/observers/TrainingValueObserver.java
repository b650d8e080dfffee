/*
 * Binds one measure of the current training data, chosen by its index into the measure_name
 * resource array, to any number of on-screen rows. Each row is registered through addUiListener
 * and gets a long-click handler that opens the choice screen unless the app model is locked.
 * setIndex clamps the index, derives a value type from the measure name, relabels every row and
 * calls handle. handle formats the current value and writes it to each row. handle needs training
 * data to be set first, and getType needs a context.
 */
package com.brirevia.observers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.BaseCodeObject;
import com.brirevia.domain.TrainingData;
import com.brirevia.ui.training.choices.ChoiceOptionsActivity;
import com.brirevia.utils.DateUtils;
import com.ralrivo.nordevik.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingValueObserver implements BaseCodeObject {

	private final static String TYPE = "type";
	private final static String INDEX = "index";
	private int type;
	private Activity parent;
	/**
	 * One listener is shared by every registered view; it consumes the long click only when the
	 * choice screen was opened, passing the parent from setParentActivity, the current index and
	 * this observer.
	 */
	private View.OnLongClickListener onLongClick = new View.OnLongClickListener() {

		public boolean onLongClick(View v) {

			boolean result = false;
			if (!AppFacade.getInstance().getAppModel().isLocked()) {

				ChoiceOptionsActivity.startActivity(parent, index,
						TrainingValueObserver.this);
				result = true;
			}

			return result;
		}
	};
	/**
	 * Each inner list holds, in this order, the box view, label, value and measure views added by
	 * addUiListener; subclasses read them by these positions.
	 */
	protected ArrayList<ArrayList<Object>> uiListeners =new  ArrayList<ArrayList<Object>>();
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {

		// Without a context nothing changes: the index, type and rows keep their old values and
		// handle is not called.
		if (AppConstants.getContext() != null) {

			String[] array = AppConstants.getContext().getResources()
					.getStringArray(R.array.measure_name);

			// Anything past the end is clamped to the last entry and -1 becomes 0; for example, 12
			// with a 9-entry array gives 8.
			if (index >= array.length) {

				this.index = array.length - 1;
			} else if (index == -1) {
				this.index = 0;

			} else {
				this.index = index;
			}

			// The type starts as date for "t", otherwise unknown, and each following check
			// overrides it only on its own name; "km" becomes double, "bpm" integer, and any other
			// name stays unknown.
			String valueName = array[this.index];

			// Data
			this.type = valueName.equals("t") ? AppConstants.ValueType.eDateValueType
					.getValue() : AppConstants.ValueType.eUnknownValueType
					.getValue();

			type = valueName.equals("km") ? AppConstants.ValueType.eDoubleValueType
					.getValue() : type;
			type = valueName.equals("km/t") ? AppConstants.ValueType.eDoubleValueType
					.getValue() : type;
			type = valueName.equals("m") ? AppConstants.ValueType.eIntegerValueType
					.getValue() : type;
			type = valueName.equals("watt") ? AppConstants.ValueType.eDoubleValueType
					.getValue() : type;
			type = valueName.equals("%") ? AppConstants.ValueType.eIntegerValueType
					.getValue() : type;
			type = valueName.equals("bpm") ? AppConstants.ValueType.eIntegerValueType
					.getValue() : type;
			type = valueName.equals("kcal") ? AppConstants.ValueType.eIntegerValueType
					.getValue() : type;
			type = valueName.equals("\u00B0") ? AppConstants.ValueType.eIntegerValueType
					.getValue() : type;
			type = valueName.equals("p") ? AppConstants.ValueType.eIntegerValueType
					.getValue() : type;

			for (ArrayList<Object> objects : uiListeners) {

				TextView lblTypeValue = (TextView) objects.get(1);
				TextView lblMeasureValue = (TextView) objects.get(3);
				// The label shows the value type name at this index, not the measure name.
				lblTypeValue.setText(this.getType());

				// Time and "p" rows show a single space instead of a measure name.
				if (valueName.equals("t") || valueName.equals("p")) {

					lblMeasureValue.setText(" ");
				} else {

					lblMeasureValue.setText(valueName);
				}
			}
			// Refreshes the rows at once so they show the value of the newly chosen measure.
			handle();
		}
	}

	public String getType() {

		return AppConstants.getContext().getResources()
				.getStringArray(R.array.value_type_name)[index];
	}

	/**
	 * Returns "-" for the -1 missing marker, otherwise formats by type: two decimals for doubles,
	 * none for integers, and DateUtils for dates with the value cast to long. An unknown type
	 * yields an empty string; for example, 3.456 gives "3.46" as a double and "3" as an integer.
	 */
	public String getValueMessage(double value) {
		String result = value == -1 ? "-" : "";

		if (value != -1) {
			try {

				result = this.type == AppConstants.ValueType.eDoubleValueType
						.getValue() ? String
						.format(Locale.US, "%.2f", value) : result;
				result = this.type == AppConstants.ValueType.eIntegerValueType
						.getValue() ? String
						.format(Locale.US, "%.0f", value) : result;
				result = this.type == AppConstants.ValueType.eDateValueType
						.getValue() ? DateUtils
						.fullStringFromTime((long) value) : result;

			} catch (StackOverflowError ex) {
			}
		}

		return result;
	}

	private TrainingData trainingData;

	public TrainingData getTrainingData() {
		return trainingData;
	}

	public void setTrainingData(TrainingData trainingData) {
		this.trainingData = trainingData;
	}

	public void setParentActivity(Activity parentActivity) {
		this.parent = parentActivity;
	}

	// Serialization
	public JSONObject encode() throws JSONException {

		JSONObject object = new JSONObject();

		object.put(TYPE, type);
		object.put(INDEX, index);

		return object;
	}

	public void decode(JSONObject object) throws JSONException {
		// optInt returns 0 for missing keys, so an empty object decodes to type 0 and index 0; the
		// type is restored as stored rather than derived as in setIndex, and no rows are
		// refreshed.
		this.type = object.optInt(TYPE);
		this.index = object.optInt(INDEX);
	}

	/**
	 * Each call adds a new row, even for a view that is already registered.
	 */
	public void addUiListener(View view, TextView lblLabel, TextView lblValue,
			TextView lblMeasure) {

		// Listeners
		view.setOnLongClickListener(onLongClick);

		// ArrayList
		ArrayList<Object> listeners = new ArrayList<Object>();

		listeners.add(view);
		listeners.add(lblLabel);
		listeners.add(lblValue);
		listeners.add(lblMeasure);
		uiListeners.add(listeners);
	}

	public void handle() {
		double trainingValue = this.getTrainingData().getValue(this.index);
		String value = "";

		// Without metadata every row shows "-", whatever value getValue returns.
		if(this.getTrainingData().getMetaData() != null){

			value = getValueMessage(trainingValue);
		}else{

			value = "-";
		}


		for (ArrayList<Object> objects : uiListeners) {

			TextView lblValueCurrent = (TextView) objects.get(2);
			lblValueCurrent.postInvalidate();
			lblValueCurrent.setText(value);
		}
	}

	public void removeAllListeners(View view) {

		Iterator<ArrayList<Object>> iterator = uiListeners.iterator();
		while (iterator.hasNext()) {

			View currentViewRef = (View) iterator.next().get(0);
			// Compares by reference against the box view at position 0 and removes every row
			// registered with it; the iterator's remove keeps the loop free of
			// ConcurrentModificationException.
			if (currentViewRef == view) {

				iterator.remove();
			}
		}
	}
}
