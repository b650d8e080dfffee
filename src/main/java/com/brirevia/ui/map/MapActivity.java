package com.brirevia.ui.map;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevia.app.AppFacade;
import com.brirevia.domain.TrackLocation;
import com.core.ui.activity.BackMainPageActivity;
import com.ralrivo.nordevik.R;

import java.util.Locale;

/**
 * The map page. No map library can be had here, so its centre is a plain stand-in for the map
 * view: a text listing the current training's points, "latitude, longitude" a line.
 */
public class MapActivity extends BackMainPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Kart");

		StringBuilder points = new StringBuilder();
		// The points are read once at creation and are not refreshed; with no points the text is
		// empty.
		for (TrackLocation location : AppFacade.getInstance().getTrainingData().getMetaData().getCoordinates()) {
			// Locale.US keeps a dot as the decimal sign whatever the device locale. Six decimals
			// of a degree is about 0.11 m.
			points.append(String.format(Locale.US, "%.6f, %.6f\n", location.getLatitude(), location.getLongitude()));
		}
		TextView mapView = new TextView(this);
		mapView.setTextColor(Color.WHITE);
		mapView.setText(points);
		((RelativeLayout) findViewById(R.id.center_layout)).addView(mapView);
	}
}
