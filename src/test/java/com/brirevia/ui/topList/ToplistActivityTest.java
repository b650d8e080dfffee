/*
 * Sets up a logged-in user with one saved 10 km run of 4000 s, builds MainActivity for its tab
 * host and then ToplistActivity, and waits until the facade's statistics include the run. The
 * tests read rows straight from the list adapters, toggle between the total and best lists, and
 * check that back returns to the first main tab. They also share results through the Facebook
 * class, whose request method logs each call and whose authorize succeeds at once, and post a
 * single training, checking both the log lines and the alerts shown.
 */
package com.brirevia.ui.topList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevia.AppTestCase;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.TrainingMetaData;
import com.brirevia.services.network.NetworkService;
import com.brirevia.ui.MainActivity;
import com.ralrivo.nordevik.R;
import com.torletor.facebook.FacebookManager;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class ToplistActivityTest extends AppTestCase {

    private ToplistActivity toplist;

    /** A logged-in user with one saved 10 km run of 4000 s, then the toplist as the results tab. */
    @Before
    public void openToplist() throws Exception {
        logIn();
        TrainingMetaData run = new TrainingMetaData();
        run.setDistance(10);
        // 4000 * 1000 = 4,000,000 ms fits in an int, so the end date is exactly 4000 s after the
        // start.
        run.setEndDate(new Date(run.getStartDate().getTime() + 4000 * 1000));
        Answer saved = new Answer();
        NetworkService.getInstance().saveWorkoutPack(run, saved);
        await(saved);
        // MainActivity is built first so the app model has a main tab host, which back navigation
        // later switches.
        Robolectric.buildActivity(MainActivity.class).setup();
        toplist = Robolectric.buildActivity(ToplistActivity.class).setup().get();
        // Statistics arrive asynchronously; the wait ends once activity 1 has a non-zero total.
        waitFor(() -> AppFacade.getInstance().getStatistics().getTotalValue(1) > 0);
    }

    private String result(int listId, int row) {
        ListView list = (ListView) toplist.findViewById(listId);
        // Each row is built straight from the adapter with no layout pass, and only its result
        // text is read.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.toplist_result)).getText().toString();
    }

    @Test
    public void showsTotalsAndBestsAndSwitchesLists() {
        // 4000 s is 1 h 6 min 40 s; in the best list, 4000 s over 10 km is 400 s per km, which
        // gives 6 min 40 s for the 1 km row and the whole run for the 10 km row, and a row with no
        // result shows a dash.
        assertEquals("1 timer 6 min 40 sek", result(R.id.toplist_total_list_view, 1));
        assertEquals("0 sek", result(R.id.toplist_total_list_view, 2));
        assertEquals("6 min 40 sek", result(R.id.toplist_best_list_view, 1));
        assertEquals("1 timer 6 min 40 sek", result(R.id.toplist_best_list_view, 2));
        assertEquals("-", result(R.id.toplist_best_list_view, 3));

        View total = toplist.findViewById(R.id.toplist_total_list_view);
        View best = toplist.findViewById(R.id.toplist_best_list_view);
        // The best button shows the best list and hides the totals; pressing it again keeps it
        // shown rather than toggling.
        toplist.findViewById(R.id.toplist_best_button).performClick();
        assertEquals(View.VISIBLE, best.getVisibility());
        assertEquals(View.INVISIBLE, total.getVisibility());
        toplist.findViewById(R.id.toplist_best_button).performClick();
        assertEquals(View.VISIBLE, best.getVisibility());
        toplist.findViewById(R.id.toplist_total_button).performClick();
        assertEquals(View.VISIBLE, total.getVisibility());
        assertEquals(View.INVISIBLE, best.getVisibility());

        AppFacade.getInstance().goToSessionInfo();
        // goToSessionInfo moves off the first tab, so back has to bring the main tab host back to
        // tab 0.
        toplist.onBackPressed();
        assertEquals(0, AppFacade.getInstance().getAppModel().getMainTabHost().getCurrentTab());
    }

    @Test
    public void sharesShownResultsToFacebook() {
        FacebookManager facebook = FacebookManager.getInstance(toplist);
        assertFalse(facebook.isLogin());
        ListView best = (ListView) toplist.findViewById(R.id.toplist_best_list_view);
        // Rows 1 to 3 are built before sharing; the message checked below lists the 1 km and 10 km
        // bests from them.
        for (int row = 1; row <= 3; row++) {
            best.getAdapter().getView(row, null, best);
        }
        // Row 0 carries the share button; authorize marks the session valid and calls onComplete
        // straight away, so the post happens within this click.
        best.getAdapter().getView(0, null, best).findViewById(R.id.toplist_facebook_button).performClick();

        assertTrue(facebook.isLogin());
        assertEquals("Resultatene ble lastet opp til Facebook", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // request logs the method, the graph path and each parameter as key=value, and index 2 is
        // the third line logged under that tag.
        String posted = ShadowLog.getLogsForTag("FacebookStandIn").get(2).msg;
        assertTrue(posted, posted.startsWith("POST me/feed message=Her er mine beste resultater"));
        assertTrue(posted, posted.contains("Gå/løp 1 km : 6 min 40 sek\nGå/løp 10 km : 1 timer 6 min 40 sek\n\n"));

        facebook.postImage("Kart", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(ShadowLog.getLogsForTag("FacebookStandIn").get(4).msg.startsWith("POST me/photos"));
        facebook.logout(toplist);
        assertFalse(facebook.isLogin());
    }

    @Test
    public void postsATrainingOnlyWhenItHasADuration() {
        TrainingMetaData training = new TrainingMetaData();
        // A training with no duration only shows a no-results alert and logs nothing to Facebook.
        AppFacade.getInstance().postToFacebook(toplist, training);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Det er ingen resultater"));
        assertTrue(ShadowLog.getLogsForTag("FacebookStandIn").isEmpty());

        training.setDuration(1800);
        training.setDistance(5);
        AppFacade.getInstance().postToFacebook(toplist, training);
        // With 1800 s and 5 km the post goes through, and its message prints the distance with two
        // decimals.
        assertTrue(ShadowLog.getLogsForTag("FacebookStandIn").get(1).msg.contains("Jeg har trent 5.00 km Løping"));
    }
}
