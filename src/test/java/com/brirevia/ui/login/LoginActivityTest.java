/*
 * Checks LoginActivity against the test server by filling the form and clicking the same controls
 * a user would. An accepted login finishes the screen, starts MainActivity and stores a session
 * key. The remembered login and password are written out, so a new login screen opened after the
 * in-memory settings are cleared and reread is prefilled and ticked. A refused login shows the
 * server's reason in an alert, keeps the screen open and starts nothing.
 */
package com.brirevia.ui.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.brirevia.AppTestCase;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.ui.MainActivity;
import com.ralrivo.nordevik.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends AppTestCase {

    private LoginActivity login;

    private TextView field(int id) {
        return (TextView) login.findViewById(id);
    }

    /** Opens the login screen, types the login, ticks "remember me" and presses "Logg inn". */
    private void logIn(String password) {
        // Starts from remember off so that the single click on the box below turns it on.
        AppModel.setRemeber(false);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        field(R.id.login_name).setText(EMAIL);
        field(R.id.login_password).setText(password);
        login.findViewById(R.id.login_remember).performClick();
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void logsInByHandAndRemembersTheLogin() throws Exception {
        register(EMAIL, PASSWORD);
        logIn(PASSWORD);
        // Login answers asynchronously, so the test polls until the activity finishes instead of
        // checking straight away.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppFacade.getInstance().getUserInfo().getSessionKey().isEmpty());
        // Clearing the in-memory login, password and flag and then calling readSettings means the
        // prefill checked below can only come from stored settings.
        AppModel.setUserLogin("");
        AppModel.setUserPassword("");
        AppModel.setRemeber(false);
        AppModel.readSettings(app);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EMAIL + PASSWORD, field(R.id.login_name).getText() + "" + field(R.id.login_password).getText());
        assertTrue(((CheckBox) login.findViewById(R.id.login_remember)).isChecked());
    }

    @Test
    public void refusedLoginShowsTheReasonAndStays() throws Exception {
        logIn("feil");
        // The alert appears only once the server's refusal has come back, so the test waits for it
        // before reading it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Feil brukernavn eller passord", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(login.isFinishing());
        // A null intent means the refused login started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
