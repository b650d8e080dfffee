/*
 * Listens to the GPS provider through the platform LocationManager and grades each fix by its
 * accuracy into a signal level, which it passes to AppFacade. While the shared TrainingData is
 * recording, each fix is also appended to the training's coordinate lists, and its speed, derived
 * variables and per-kilometre average are updated. Fixes arrive only between startTracingLocation
 * and stopTracingLocation, and losing the GPS provider reports the disabled level.
 */
package com.brirevia.managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.TrackLocation;
import com.brirevia.domain.TrainingData;
import com.brirevia.domain.TrainingMetaData;

/**
 * Follows the GPS: reports the signal level and, while a training records, adds each location to
 * it and updates its distance and speeds.
 */
public class TrackLocationManager implements LocationListener {

	/** Accuracy in metres up to which the signal counts as best, then as normal. */
	private static final float BEST_ACCURACY = 10;
	private static final float NORMAL_ACCURACY = 30;

	private LocationManager locationManager;

	public TrackLocationManager() {
		// The service is fetched through the context held by AppConstants, so that context must be
		// set before this constructor runs.
		locationManager = (LocationManager) AppConstants.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void startTracingLocation() {
		// Fixes are requested at most every MIN_UPDATE_GPS_FREQUENCY seconds (times 1000 for
		// milliseconds) with a minimum distance of 0, so a user standing still keeps getting
		// fixes.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				AppConstants.MIN_UPDATE_GPS_FREQUENCY * 1000, 0, this);
	}

	public void stopTracingLocation() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// A smaller accuracy radius is a tighter fix: 8 m grades as best, 25 m as normal and 40 m
		// as bad.
		AppConstants.GPSSygnal level = AppConstants.GPSSygnal.eGPSBad;
		if (location.getAccuracy() <= BEST_ACCURACY) {
			level = AppConstants.GPSSygnal.eGPSBest;
		} else if (location.getAccuracy() <= NORMAL_ACCURACY) {
			level = AppConstants.GPSSygnal.eGPSNormal;
		}
		AppFacade.getInstance().setGpsLevel(level.getValue());

		TrainingData trainingData = AppFacade.getInstance().getTrainingData();
		if (trainingData.isRecording()) {
			TrainingMetaData metaData = trainingData.getMetaData();
			// This holds the whole kilometres before this fix; comparing it with the distance
			// after calculateVariables shows whether a kilometre boundary was crossed, e.g. 1.98
			// km truncates to 1 and 2.03 km to 2.
			int kilometers = (int) metaData.getDistance();
			TrackLocation trackLocation = new TrackLocation(location);
			metaData.getCoordinates().add(trackLocation);
			// The fix goes into both the full track and the current kilometre's list, and
			// calculateAvgSpeedForKilometer later reduces that second list.
			metaData.getLastKilometerCoordinates().add(trackLocation);
			// m/s to km/h
			metaData.setSpeed(location.getSpeed() * 3.6);
			metaData.calculateVariables();
			if ((int) metaData.getDistance() > kilometers) {
				metaData.calculateAvgSpeedForKilometer();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Only disabling changes the level here; after the provider is enabled again, the level is
		// set by the next graded fix.
		AppFacade.getInstance().setGpsLevel(AppConstants.GPSSygnal.eGPSDisabled.getValue());
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
