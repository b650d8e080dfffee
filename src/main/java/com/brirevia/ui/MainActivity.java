/*
 * Builds the two tabs of the main screen, each hosting its own activity, and hands the TabHost to
 * the app model. The background service is started only after the tabs exist. The options menu
 * holds a single entry, and any selection opens the weight settings.
 */
package com.brirevia.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.brirevia.app.AppFacade;
import com.brirevia.services.TV2SportyService;
import com.brirevia.ui.settings.weight.WeightSettingsActivity;
import com.brirevia.ui.topList.ToplistActivity;
import com.brirevia.ui.training.TrainingActivity;

/**
 * The main screen: the training and results tabs. It starts the tracking service.
 */
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("training").setIndicator("Trening")
				.setContent(new Intent(this, TrainingActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("results").setIndicator("Resultater")
				.setContent(new Intent(this, ToplistActivity.class)));
		AppFacade.getInstance().getAppModel().setMainTabHost(tabHost);

		startService(new Intent(this, TV2SportyService.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Vekt");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The selected item is not checked, because onCreateOptionsMenu adds only one entry.
		startActivity(new Intent(this, WeightSettingsActivity.class));
		return true;
	}
}
