/*
 * Wraps one shared Facebook SDK client for sign-in, posting text to the feed or a JPEG image to
 * photos, checking the session and logging out. getInstance rebinds the manager to the calling
 * activity on each call, so authorize opens its dialog from whichever activity asked last. A
 * listener should be set before authorize, and authorizeCallback forwards an activity result to
 * the client. Errors from posting and logging out are logged, not rethrown.
 */
package com.torletor.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.Facebook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookManager
{
	public static final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
	
	private static FacebookManager instance;
	
	private Activity parentActivity;
	private Facebook facebook;
	private Facebook.DialogListener listener;
	private final String[] PERMISIONS = new String[]{"offline_access", "publish_stream", "user_photos", "publish_checkins", "photo_upload"};
	
	private FacebookManager()
	{
		facebook = new Facebook(FACEBOOK_ID);
	}
	
	static public FacebookManager getInstance(Activity parent)
	{
		if (instance == null)
			instance = new FacebookManager();
		// Overwritten on every call, even when the instance already exists.
		instance.parentActivity = parent;
		return instance;
	}
	
	public Facebook.DialogListener getListener() {
		return listener;
	}

	public void setListener(Facebook.DialogListener listener) {
		this.listener = listener;
	}

	public void authorize()
	{
		// FORCE_DIALOG_AUTH makes sign-in use the in-app dialog rather than a separate app.
		facebook.authorize(parentActivity, PERMISIONS, Facebook.FORCE_DIALOG_AUTH, listener);
		Log.i("sporty", "Facebook: authorize");
	}
	
	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
		facebook.authorizeCallback(requestCode, resultCode, data);
		Log.i("sporty", "Facebook: authorize callback. request code: " + requestCode + " result code = " + resultCode);
	}
	
	public void postMessage(String message)
	{	
		try {
			// The reply to "me" is not used; only the message parameter is posted to me/feed.
			facebook.request("me");
			Bundle parameters = new Bundle();
			parameters.putString("message", message);
			facebook.request("me/feed", parameters, "POST");
			
			Log.i("sporty", "Facebook: postMessage");
		} 
		catch (MalformedURLException exception)
		{
			Log.i("sporty", "Facebook: malformed url" + exception.getLocalizedMessage());
			exception.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("sporty", "Facebook: io exception" + e.getLocalizedMessage());
		}	
	}
	
	public void postImage(String message, Bitmap image)
	{
		try
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG quality, so the upload is as large as the encoder
			// makes it.
			image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			
			byte[] bitmapdata = stream.toByteArray();
			
			// This reply is kept only so it can be logged if the photo upload fails.
			String response = facebook.request("me");
			Bundle parameters = new Bundle();
			parameters.putString("message", message); 
			parameters.putByteArray("picture", bitmapdata); 
			try 
			{   	 
				facebook.request("me/photos", parameters, "POST");            
			} catch (Exception e)
			{
				Log.e("FitnessApp", "facebook request error: " + e.getLocalizedMessage() + "\n request result: " + response);
			}
		} catch (Exception e)
		{
			// The outer catch covers failures before the upload, such as a null image or a failed
			// "me" request.
			e.printStackTrace();
		}
	}
	
	public boolean isLogin()
	{
		boolean valid = facebook.isSessionValid();
		if (!valid)
		{
			Log.i("sporty", "Facebook: isLogin: Session not valid");
		}
		return valid;
	}

	public void logout(Context context)
	{		
	    try {
			facebook.logout(context);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
