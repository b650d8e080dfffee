/*
 * Runs the app under Robolectric with an in-process training service whose root is exported as the
 * trainingapi.host system property. After the splash is built, the test sleeps 100 ms and idles
 * the main looper, up to 100 times, until an activity start is recorded. It builds that activity
 * from the captured intent, prints every non-empty TextView in its view tree to standard output,
 * and then stops the service.
 */
package com.nordevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordevik.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trainingservice.TrainingService;

/**
 * The app's start in its host: starts the stand-in training service, points the app at it, opens
 * the splash, waits it out and prints the screen that opens. Run with mvn -q test -Dtest=AppLaunch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    @Test
    public void start() throws Exception {
        TrainingService service = TrainingService.start();
        // The property is set before the splash is built, so anything read during launch already
        // sees the service's root.
        System.setProperty("trainingapi.host", service.getRoot());
        Robolectric.buildActivity(SplashActivity.class).setup();
        System.out.println("Splash shown; waiting out its 5 s");

        Intent next = null;
        // At most 100 rounds of 100 ms, 10 s in all; if nothing starts in that time, next stays
        // null and the lookup below throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The class named in the intent is loaded and checked to be an Activity, then built with
        // that same intent so its extras reach it.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        service.stop();
    }

    /**
     * Walks the tree depth first and prints TextView subclasses such as buttons too; indent is
     * passed on unchanged, so the output stays flat.
     */
    private static void print(View view, String indent) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
