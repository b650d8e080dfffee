/*
 * Runs as a sticky background service that keeps the tracking and network layers alive. onCreate
 * starts a HandlerThread, posts an ongoing notification that reopens the main activity, creates
 * the TrackLocationManager, hands it to the app facade and loads user info. onDestroy undoes these
 * steps: it stops location tracking, cancels the notification, stops all network packs and quits
 * the thread's looper. Binding returns null, so clients can only start the service.
 */
package com.brirevia.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.brirevia.app.AppFacade;
import com.brirevia.managers.TrackLocationManager;
import com.brirevia.services.network.NetworkService;
import com.brirevia.ui.MainActivity;
import com.ralrivo.nordevik.R;

public class TV2SportyService extends Service {

	private NotificationManager notificationManager;

	private TrackLocationManager trackLocationManager;

	// Looper of the service's background thread
	private volatile Looper serviceLooper;
	
	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread(TV2SportyService.class.toString());
		thread.start();

		// Get the HandlerThread's Looper
		serviceLooper = thread.getLooper();
		showNotification();

		trackLocationManager = new TrackLocationManager();
		AppFacade.getInstance().setTrackLocationManager(trackLocationManager);
		AppFacade.getInstance().loadUserInfo();
		


	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// itself is not read.
		return START_STICKY;
	}

	public void onDestroy() {
		
		trackLocationManager.stopTracingLocation();
		
		// Cancel the persistent notification.
		notificationManager.cancel(R.string.app_name);
		NetworkService.getInstance().stopUploadAndDownload();
		serviceLooper.quit();
		super.onDestroy();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	// Actions
	private void showNotification() {
		CharSequence text = "Application is now running, press here to open";

		Notification notification = new Notification(R.drawable.icon, text,
				System.currentTimeMillis());

		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, getText(R.string.app_name), text,
				pendingIntent);
		// FLAG_ONGOING_EVENT keeps the notification from being dismissed by the user.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The app_name string id doubles as the notification id, matching the cancel call in
		// onDestroy.
		notificationManager.notify(R.string.app_name, notification);
	}

}
