/*
 * Writes a login into the stored settings the way the login screen does, opens SplashActivity and
 * returns the class of the activity it starts. Without remember the splash opens LoginActivity.
 * With a remembered, valid login it opens MainActivity, fills the user info and gets a session
 * key. A remembered login the server refuses leads back to LoginActivity.
 */
package com.nordevik.ui.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.brirevia.AppTestCase;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.domain.UserInfoMetaData;
import com.brirevia.ui.MainActivity;
import com.brirevia.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTestCase {

    /** Saves a login as the login screen does, opens the splash and names the screen it opens. */
    private String start(String password, boolean remember) throws Exception {
        AppModel.setUserLogin(EMAIL);
        AppModel.setUserPassword(password);
        AppModel.setRemeber(remember);
        // Settings are written to storage before the splash is built, so the splash reads this
        // login.
        AppModel.writeSettings(app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // peek leaves the intent queued, so the next line's get still returns it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensLoginOrLogsInWithTheRememberedLogin() throws Exception {
        register(EMAIL, PASSWORD);
        assertEquals(LoginActivity.class.getName(), start(PASSWORD, false));
        // The same registered login, now remembered, goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), start(PASSWORD, true));
        UserInfoMetaData user = AppFacade.getInstance().getUserInfo().getUserInfoMetaData();
        assertEquals(EMAIL + PASSWORD, user.getLogin() + user.getPassword());
        assertFalse(user.getSessionKey().isEmpty());
    }

    @Test
    public void refusedRememberedLoginOpensLogin() throws Exception {
        // No account is registered in this test, so the remembered login is refused.
        assertEquals(LoginActivity.class.getName(), start("feil", true));
    }
}
