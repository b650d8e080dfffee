/*
 * Checks TV2SportyService's lifecycle under Robolectric. Creating the service leaves the saved
 * user settings readable through a fresh facade and posts an ongoing notification, and location
 * tracking then registers one GPS listener. Destroying the service removes both the listener and
 * the notification, and a login request still in flight never reaches its listener.
 */
package com.brirevia.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.location.LocationManager;
import android.os.Looper;

import com.brirevia.AppTestCase;
import com.brirevia.app.AppFacade;
import com.brirevia.services.network.NetworkService;
import com.ralrivo.nordevik.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

public class TV2SportyServiceTest extends AppTestCase {

    @Test
    public void startsTrackingAndNotificationAndStopsThemOnDestroy() throws Exception {
        AppFacade.getInstance().getUserInfo().setWeight(90);
        AppFacade.getInstance().saveUserSettings();
        // Clearing the singleton makes the next getInstance build a new facade, so the weight of
        // 90 checked below has to come from what saveUserSettings stored, not from the old object.
        ReflectionHelpers.setStaticField(AppFacade.class, "instance", null);
        ServiceController<TV2SportyService> controller = Robolectric.buildService(TV2SportyService.class).create();
        assertEquals(90, AppFacade.getInstance().getUserInfo().getWeight());
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The notification is looked up under the R.string.app_name id, and its flags must equal
        // FLAG_ONGOING_EVENT exactly, so no other flag may be set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notifications.getNotification(R.string.app_name).flags);
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        AppFacade.getInstance().getTrackLocationManager().startTracingLocation();
        assertEquals(1, gps.getLocationUpdateListeners().size());
        Answer answer = new Answer();
        // The request starts before destroy, so its reply can only arrive after the service is
        // gone.
        NetworkService.getInstance().getSessionKey(EMAIL, PASSWORD, answer);

        controller.destroy();
        // Both sizes are non-negative, so a zero sum means no listener is left and no notification
        // is left.
        assertEquals(0, gps.getLocationUpdateListeners().size() + notifications.size());
        Thread.sleep(500); // its answer would be back by now
        // Idling the main looper runs any callback posted by the late reply; done must still be
        // false afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answer.done);
    }
}
