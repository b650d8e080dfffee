/*
 * Base class for the Robolectric tests. Before each test it nulls the static instance field of the
 * app's singletons, sets the application as the app context, starts a new TrainingService and
 * points the trainingapi.host property at it; the service is stopped after each test. Answer
 * records a listener's outcome, and waitFor and await pump the main looper so callbacks posted
 * there run. register and logIn call NetworkService with the same requests the app sends.
 */
package com.brirevia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.managers.ActivityManager;
import com.brirevia.managers.SoundManager;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.torletor.facebook.FacebookManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import trainingservice.TrainingService;

/**
 * Runs a test in Robolectric against a fresh stand-in training service, with the app's singletons
 * reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String EMAIL = "kari@example.no";
    protected static final String PASSWORD = "hemmelig";

    protected Application app;
    protected TrainingService service;

    /** Records what a pack hands its listener. */
    public static class Answer implements NetworkServiceListener {
        public Object data;
        public Object error;
        /**
         * done is set on either outcome, so await also returns on failure and the caller must
         * check data or error.
         */
        public boolean done;

        public void didReciveData(Object data) {
            this.data = data;
            done = true;
        }

        public void didFildData(Object error) {
            this.error = error;
            done = true;
        }
    }

    @Before
    public void startApp() throws Exception {
        // The singletons are reset before anything calls getInstance, so state such as the user
        // info does not carry over between tests.
        for (Class<?> singleton : new Class<?>[] { AppFacade.class, NetworkService.class, ActivityManager.class,
                SoundManager.class, FacebookManager.class }) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        app = RuntimeEnvironment.getApplication();
        // The context is set before any singleton is built again, because the app reads it through
        // AppConstants.
        AppConstants.setContext(app);
        service = TrainingService.start();
        // This is set after the service starts, because getRoot gives the address the app must
        // call.
        System.setProperty("trainingapi.host", service.getRoot());
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds, and each round idles the main looper so
        // answers posted to it are delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked again after the loop, so a condition met in the last round
        // passes and a timeout fails the test.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static Answer await(Answer answer) throws InterruptedException {
        waitFor(() -> answer.done);
        return answer;
    }

    /** Registers the user on the service as the app calls it. */
    protected static Answer register(String email, String password) throws InterruptedException {
        Answer answer = new Answer();
        NetworkService.getInstance().registerUserWithParams(
                "&firstname=Kari&lastname=Nordmann&email=" + email + "&pw=" + password, answer);
        return await(answer);
    }

    /** Registers and logs in, keeping the session key in the app's user info. */
    protected static void logIn() throws InterruptedException {
        // The registration answer is not checked; the session key is what logIn needs.
        register(EMAIL, PASSWORD);
        Answer answer = new Answer();
        NetworkService.getInstance().getSessionKey(EMAIL, PASSWORD, answer);
        // Whatever data the answer holds is stored, so a failed login stores null.
        AppFacade.getInstance().getUserInfo().getUserInfoMetaData().setSessionKey((String) await(answer).data);
    }
}
