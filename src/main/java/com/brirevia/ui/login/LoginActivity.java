/*
 * Shows the login form inside the base page's centre layout, prefilled from the settings kept in
 * AppModel. A button press saves the typed values and then asks NetworkService for a session key.
 * A non-empty key leads to a second call for the user info, which is stored together with the key
 * and credentials before MainActivity opens and this screen finishes. A failure at either step, or
 * an empty key, ends in a message dialog.
 */
package com.brirevia.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.domain.UserInfo;
import com.brirevia.domain.UserInfoMetaData;
import com.brirevia.managers.ActivityManager;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.core.ui.activity.MainPageActivity;
import com.ralrivo.nordevik.R;

/**
 * Logs in by hand, keeping the login, password and "remember me" for the next start.
 */
public class LoginActivity extends MainPageActivity implements NetworkServiceListener {

	private EditText loginName;
	private EditText password;
	private CheckBox remember;
	private String sessionKey;

	private View.OnClickListener loginButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The settings are written before the request is sent, so the typed values are kept
			// whatever the login outcome.
			AppModel.setUserLogin(loginName.getText().toString());
			AppModel.setUserPassword(password.getText().toString());
			AppModel.setRemeber(remember.isChecked());
			AppModel.writeSettings(LoginActivity.this);
			NetworkService.getInstance().getSessionKey(AppModel.getUserLogin(), AppModel.getUserPassword(), LoginActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "Logg inn");

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout loginView = (LinearLayout) inflater.inflate(R.layout.login_view, null);
		((RelativeLayout) findViewById(R.id.center_layout)).addView(loginView);

		loginName = (EditText) loginView.findViewById(R.id.login_name);
		password = (EditText) loginView.findViewById(R.id.login_password);
		remember = (CheckBox) loginView.findViewById(R.id.login_remember);
		loginName.setText(AppModel.getUserLogin());
		password.setText(AppModel.getUserPassword());
		remember.setChecked(AppModel.isRemeber());
		((Button) loginView.findViewById(R.id.login_button)).setOnClickListener(loginButtonOnClickListener);
	}

	@Override
	public void didReciveData(Object data) {
		// The session-key answer is a String; an empty one is reported through the same path as a
		// network failure.
		sessionKey = (String) data;
		if (sessionKey.length() == 0) {
			didFildData("Feil brukernavn eller passord");
			return;
		}
		// The nested listener reads the sessionKey field when the user-info answer arrives and
		// stores it with the received metadata.
		NetworkService.getInstance().getUserInfo(sessionKey, new NetworkServiceListener() {
			@Override
			public void didReciveData(Object data) {
				UserInfo userInfo = AppFacade.getInstance().getUserInfo();
				userInfo.setUserInfoMetaData((UserInfoMetaData) data);
				userInfo.getUserInfoMetaData().setSessionKey(sessionKey);
				userInfo.getUserInfoMetaData().setLogin(AppModel.getUserLogin());
				userInfo.getUserInfoMetaData().setPassword(AppModel.getUserPassword());
				// The main screen opens only after the metadata holds the key, login and password.
				ActivityManager.getInstance().startActivity(LoginActivity.this, "MainActivity");
				finish();
			}

			@Override
			public void didFildData(Object error) {
				// Failures of the user-info call are shown in the same dialog as failures of the
				// key request.
				LoginActivity.this.didFildData(error);
			}
		});
	}

	@Override
	public void didFildData(Object error) {
		// String.valueOf accepts any error object, so a null error is shown as "null".
		AppFacade.getInstance().showMessage(this, "Logg inn", String.valueOf(error), null);
	}
}
