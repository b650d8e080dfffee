/*
 * Opens MainActivity under Robolectric before each test. The first test steers its tab host
 * through AppFacade, reading each current tab's label and target activity, and checks that
 * TV2SportyService was started. The second test follows the weight menu item into
 * WeightSettingsActivity, picks and confirms a value, then rebuilds the facade to show the weight
 * was stored.
 */
package com.brirevia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.NumberPicker;
import android.widget.TabHost;

import com.brirevia.AppTestCase;
import com.brirevia.app.AppFacade;
import com.brirevia.services.TV2SportyService;
import com.brirevia.ui.settings.weight.WeightSettingsActivity;
import com.brirevia.ui.topList.ToplistActivity;
import com.brirevia.ui.training.TrainingActivity;
import com.ralrivo.nordevik.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTestCase {

    private MainActivity main;

    @Before
    public void openMain() {
        // setup runs the full create, start and resume sequence, so the tabs are registered and
        // the service start is recorded before any test runs.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The current tab's label and screen. */
    private String tab() {
        TabHost.TabSpec spec = shadowOf(main.getTabHost()).getCurrentTabSpec();
        // The label and the target class name are joined into one string, so each assertion checks
        // both at once.
        return shadowOf(spec).getIndicatorLabel() + " " + shadowOf(spec).getContentAsIntent().getComponent().getClassName();
    }

    @Test
    public void registersItsTabsAndStartsTheService() {
        AppFacade.getInstance().goToSessionInfo();
        assertEquals("Resultater " + ToplistActivity.class.getName(), tab());
        AppFacade.getInstance().goToMainScreen();
        assertEquals("Trening " + TrainingActivity.class.getName(), tab());
        // getNextStartedService takes the first recorded service start off the queue.
        assertEquals(TV2SportyService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void weightPickedFromTheMenuIsSaved() {
        Menu menu = new RoboMenu(main);
        // RoboMenu collects the items the activity adds without a real action bar; the first item
        // is the weight entry.
        main.onCreateOptionsMenu(menu);
        assertEquals("Vekt", menu.getItem(0).getTitle());
        main.onMenuItemSelected(0, menu.getItem(0));
        // Selecting the item only records an intent, so the weight screen is built here from that
        // intent.
        WeightSettingsActivity weight = Robolectric.buildActivity(WeightSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        NumberPicker picker = (NumberPicker) weight.findViewById(R.id.weight_number_picker);
        // The picker spans 30 to 200 and opens at 75.
        assertEquals("30 75 200", picker.getMinValue() + " " + picker.getValue() + " " + picker.getMaxValue());
        picker.setValue(82);
        // NumberPicker.setValue does not notify its listener, so the test calls the registered
        // listener itself, with old value 75 and new value 82, as a user scroll would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 75, 82);
        weight.findViewById(R.id.confirm_button).performClick();
        assertTrue(weight.isFinishing());
        // A new facade that loads the user info from storage must see 82, which shows confirming
        // wrote the value out.
        ReflectionHelpers.setStaticField(AppFacade.class, "instance", null);
        AppFacade.getInstance().loadUserInfo();
        assertEquals(82, AppFacade.getInstance().getUserInfo().getWeight());
    }
}
