package com.brirevia.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brirevia.app.AppConstants;
import com.brirevia.ui.MainActivity;
import com.brirevia.ui.login.LoginActivity;
import com.brirevia.ui.map.MapActivity;

import java.util.HashMap;

/**
 * Starts the app's screens by their simple class names.
 */
public class ActivityManager {

	private static ActivityManager instance;

	/**
	 * Keys are the simple class names that callers pass to startActivity.
	 */
	private HashMap<String, Class<? extends Activity>> activities = new HashMap<String, Class<? extends Activity>>();

	private ActivityManager() {
		activities.put("MainActivity", MainActivity.class);
		activities.put("LoginActivity", LoginActivity.class);
		activities.put("MapActivity", MapActivity.class);
	}

	/**
	 * Created on first use and kept for the life of the process.
	 */
	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * Starts from the app's context, not from the parent: a caller may hand an activity that was
	 * never created (AppFacade.goToMainScreen). A context that is no activity needs a new task.
	 */
	public void startActivity(Activity parent, String name) {
		Context context = AppConstants.getContext();
		Intent intent = new Intent(context, activities.get(name));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
