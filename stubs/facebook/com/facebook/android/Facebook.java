/*
 * Stand-in for the Facebook Android SDK: a sign-in and social service that can't be reached here.
 * It keeps only the members the app calls. authorize signs in at once and calls onComplete;
 * request logs what would be sent to the Graph API and answers an empty JSON object.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	private static final String TAG = "FacebookStandIn";

	public interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	private final String appId;
	private boolean sessionValid;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		sessionValid = true;
		Log.i(TAG, "authorize " + appId);
		if (listener != null) {
			listener.onComplete(new Bundle());
		}
	}

	/**
	 * The body is empty here. The real SDK finishes a pending sign-in with the returned result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws MalformedURLException, IOException {
		StringBuilder sent = new StringBuilder(httpMethod + " " + graphPath);
		for (String key : parameters.keySet()) {
			sent.append(" ").append(key).append("=").append(parameters.get(key));
		}
		Log.i(TAG, sent.toString());
		return "{}";
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		sessionValid = false;
		return "true";
	}
}
