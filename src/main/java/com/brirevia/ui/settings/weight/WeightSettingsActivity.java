/*
 * Lets the user pick a weight on a number picker and stores it in the user info when the page is
 * confirmed. initCenter places the picker in the parent's center layout and seeds newWeight from
 * the stored weight. The picker listener overwrites newWeight on each change. onConfirm writes
 * newWeight back, saves the settings, then hands over to the parent.
 */
package com.brirevia.ui.settings.weight;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.ui.activity.ConfirmMainPageActivity;
import com.core.ui.view.numberPicker.NumberPicker;
import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.ralrivo.nordevik.R;

/**
 * Weight settings view
 * 
 */
public class WeightSettingsActivity extends ConfirmMainPageActivity {
	private NumberPicker.OnChangedListener numberPickerOnChangedListener = new NumberPicker.OnChangedListener() {
		@Override
		public void onChanged(NumberPicker picker, int oldValue, int newValue) {
			newWeight = newValue;
		};
	};
	/**
	 * Pending weight, starting as the stored value, so confirming without moving the picker saves
	 * the weight unchanged.
	 */
	private int newWeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Vekt");

		initCenter();
	}

	private void initCenter() {
		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout settingsView = (LinearLayout) inflater.inflate(R.layout.weight_settings_view, null);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.center_layout);
		layout.setGravity(Gravity.CENTER);
		layout.addView(settingsView);

		NumberPicker weighNumberPicker = (NumberPicker) settingsView.findViewById(R.id.weight_number_picker);
		weighNumberPicker.setRange(AppConstants.MIN_WEIGHT, AppConstants.MAX_WEIGHT);
		newWeight = AppFacade.getInstance().getUserInfo().getWeight();
		weighNumberPicker.setCurrent(newWeight);
		weighNumberPicker.setOnChangeListener(this.numberPickerOnChangedListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.core.ui.activity.ConfirmMainPageActivity#onConfirm()
	 */
	@Override
	protected void onConfirm() {
		// The weight is set before saveUserSettings so that the save includes it.
		AppFacade.getInstance().getUserInfo().setWeight(newWeight);
		AppFacade.getInstance().saveUserSettings();

		super.onConfirm();
	}
}
