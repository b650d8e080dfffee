/*
 * Shows a splash screen for 5000 ms and then either opens the login screen or logs in with stored
 * credentials. A Timer task reads the settings; if credentials are remembered, it asks
 * NetworkService for a session key, then for the user info with that key, and on success stores
 * both with login and password in the shared UserInfo before opening MainActivity. A failure or an
 * empty key cancels the login dialog and opens LoginActivity.
 */
package com.nordevik.ui.splash;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.domain.UserInfo;
import com.brirevia.domain.UserInfoMetaData;
import com.brirevia.managers.ActivityManager;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.ralrivo.nordevik.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity  extends Activity implements NetworkServiceListener
{    
	private static final int SHOW_SPALSH_TIME = 5000;
	private ProgressDialog waitDialog;
	private ProgressDialog loginWaitDialog;
	private String sessionKey;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_view);
        AppConstants.setContext(this);
        
        AppFacade.getInstance().setLoginAfterRegistration(false);
        
        timer = new Timer();
        timer.schedule(new StartLoginActivityTask(), SHOW_SPALSH_TIME);
	}
	
	@Override
	protected void onDestroy() 
	{
		// Cancelling the timer keeps a pending task from starting another activity after this one
		// is gone.
		timer.cancel();
		if (loginWaitDialog != null)
			loginWaitDialog.cancel();
		if (waitDialog != null)
			waitDialog.cancel();
		super.onDestroy();
	}

	private void startLoginActivity()
	{
        ActivityManager.getInstance().startActivity(this, "LoginActivity");
        this.finish();
	}
	
	private void onFaildLogin()
	{
		// loginWaitDialog is set by startLogin, and this method is reached only through the
		// requests that startLogin begins.
		loginWaitDialog.cancel();
        startLoginActivity();
	}
	
	private void onLogin(Object data)
	{
		loginWaitDialog.cancel();
		waitDialog = ProgressDialog.show(this, "", "Oppdaterer treningsdata - Vennligst vent");
		UserInfoMetaData userInfoMetaData = (UserInfoMetaData) data;
		UserInfo userInfo = AppFacade.getInstance().getUserInfo();
		userInfo.setUserInfoMetaData(userInfoMetaData);
		// The session key from the first request and the stored credentials are added to the
		// metadata returned by the second request.
		userInfo.getUserInfoMetaData().setSessionKey(sessionKey);
		userInfo.getUserInfoMetaData().setLogin(AppModel.getUserLogin());
		userInfo.getUserInfoMetaData().setPassword(AppModel.getUserPassword());
		ActivityManager.getInstance().startActivity(this, "MainActivity");
        this.finish();
	}
		
	private void startLogin()
	{
        loginWaitDialog = ProgressDialog.show(this, "Logg Inn", "Please wait...", true);
		NetworkService.getInstance().getSessionKey(AppModel.getUserLogin(), AppModel.getUserPassword(), this);
	}
	
	@Override
	public void didReciveData(Object data) 
	{	
		sessionKey = (String)data;
		
		// A null or zero-length key counts as a failed login.
		if (sessionKey != null && sessionKey.length() != 0)
		{
			NetworkService.getInstance().getUserInfo(sessionKey, new NetworkServiceListener(){
				@Override
				public void didReciveData(Object data) 
				{	
					onLogin(data);
				}
				
				@Override
				public void didFildData(Object error) 
				{
					onFaildLogin();
				}
			});
		}
		else
		{
			onFaildLogin();
		}
	}

	@Override
	public void didFildData(Object error) 
	{
		onFaildLogin();
	}
		
	private class StartLoginActivityTask extends TimerTask
	{
		public void run() 
		{
			AppModel.readSettings(SplashActivity.this);
			// This task runs on the Timer's thread, and showing a ProgressDialog needs the UI
			// thread, so the login is posted there.
			if (AppModel.isRemeber())
				SplashActivity.this.runOnUiThread(new Runnable(){
					public void run(){
						startLogin();
					}
				});
			else
				startLoginActivity();
		}
	}
}
