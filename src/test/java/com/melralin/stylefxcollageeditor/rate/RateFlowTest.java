/*
 * Tests the rate prompt. RateManager.shouldShow decides from counters in the "sp_rate_prefs"
 * store, and tryShow opens LoveItDialog, which leads to StarRateDialog or FeedbackDialog. setUp
 * resets RateManager's static page counters, builds a bare FragmentActivity and registers handlers
 * for market and mailto intents. Dialog flows are checked through fragment tags, started intents
 * and the is_already_rate flag. Other tests push the counter helpers to reach each shouldShow
 * rule, and one measures AutoWrapTextView.
 */
package com.melralin.stylefxcollageeditor.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miribex.magcollagemaker.R;

import org.aurona.lib.preference.PreferenceStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class RateFlowTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // These static counts outlive a test in the same process, so each test starts them at
        // zero.
        RateManager.homeShowCount = 0;
        RateManager.shareShowCount = 0;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // a store and a mail app that can take the intents
        addHandler(Intent.ACTION_VIEW, "market", "store");
        addHandler(Intent.ACTION_SENDTO, "mailto", "mail");
    }

    private void addHandler(String action, String scheme, String name) {
        // Adds a fake activity with a DEFAULT-category filter for that action and scheme, so
        // resolving a market or mailto intent finds a handler.
        ComponentName component = new ComponentName("test." + name, "test." + name + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on Rx threads, then runs what they posted to the main thread. */
    private void settle(long millis) throws InterruptedException {
        // Runs on real time: each 50 ms sleep lets other threads finish work, and each idle runs
        // what they posted.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
    }

    private DialogFragment dialog(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Only a showing dialog counts, so a fragment still attached after its dialog closed reads
        // as absent.
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : null;
    }

    private Intent started() {
        // The application's shadow records starts from any context, and each call consumes one
        // intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String rated() {
        // Null until something marks the user rated, "1" after.
        return PreferenceStore.get(activity, "sp_rate_prefs", "is_already_rate");
    }

    private DialogFragment showLoveIt() {
        // share page mode (false) with Remote Config empty: shown on the first start's share page
        new RateManager(false).tryShow(activity);
        // Lets the fragment transaction commit so the dialog is showing.
        idle();
        DialogFragment loveIt = dialog("LoveItDialog");
        assertNotNull(loveIt);
        return loveIt;
    }

    @Test
    public void loveItThenFiveStarsOpensTheStorePage() throws Exception {
        DialogFragment loveIt = showLoveIt();
        loveIt.getDialog().findViewById(R.id.love_it).performClick();
        idle();
        DialogFragment stars = dialog("StarRateDialog");
        assertNotNull(stars);
        // Love it replaces the first dialog with the star dialog.
        assertNull(dialog("LoveItDialog"));

        stars.getDialog().findViewById(R.id.five_star).performClick();
        // Five stars marks the user rated at once, while the store launch comes later, after the
        // settle.
        assertEquals("1", rated());
        settle(1500);

        Intent market = started();
        assertNotNull(market);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store page is the details page for this app's package.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), market.getData());
        assertNull(dialog("StarRateDialog"));
    }

    @Test
    public void lowStarsCloseWithoutTheStore() throws Exception {
        showLoveIt().getDialog().findViewById(R.id.love_it).performClick();
        idle();
        // Three stars close the dialog without opening the store or marking the user rated.
        dialog("StarRateDialog").getDialog().findViewById(R.id.star_dialog_star3).performClick();
        settle(1500);
        assertNull(dialog("StarRateDialog"));
        assertNull(started());
        assertNull(rated());
    }

    @Test
    public void noWayFeedbackSubmitSendsMailAndLaterJustCloses() throws Exception {
        showLoveIt().getDialog().findViewById(R.id.noway).performClick();
        idle();
        DialogFragment feedback = dialog("FeedbackDialog");
        assertNotNull(feedback);

        // nothing checked: submit keeps the dialog and sends nothing
        feedback.getDialog().findViewById(R.id.submit).performClick();
        idle();
        assertNotNull(dialog("FeedbackDialog"));
        assertNull(started());

        // The second checkbox; its label must appear in the mail, so the test reads its text.
        CheckBox tooManyAds = feedback.getDialog().findViewById(R.id.feedback2);
        tooManyAds.setChecked(true);
        settle(900); // the click guard rejects a second submit within 800 ms
        feedback.getDialog().findViewById(R.id.submit).performClick();
        idle();
        Intent mail = started();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail Uri carries the fixed feedback address followed by a subject.
        assertTrue(mail.getData().toString().startsWith("mailto:feedback@mail.example?subject="));
        // Decoded first, since the label text sits percent-encoded in the Uri.
        assertTrue(Uri.decode(mail.getData().toString()).contains(tooManyAds.getText().toString()));
        // Sending feedback also marks the user rated.
        assertEquals("1", rated());
        assertNull(dialog("FeedbackDialog"));
    }

    @Test
    public void feedbackLaterClosesWithoutMail() {
        showLoveIt().getDialog().findViewById(R.id.noway).performClick();
        idle();
        // Later closes the feedback dialog with no mail and leaves the flag unset.
        dialog("FeedbackDialog").getDialog().findViewById(R.id.later).performClick();
        idle();
        assertNull(dialog("FeedbackDialog"));
        assertNull(started());
        assertNull(rated());
    }

    @Test
    public void homePageDoesNotShowWithoutRemotePosition() {
        // HomeActivity passes true: with no rate_position the prompt belongs to other pages
        assertFalse(new RateManager(true).shouldShow(activity));
    }

    @Test
    public void alreadyRatedNeverShows() {
        // The flag alone stops every later show.
        RateManager.setAlreadyRated(activity);
        assertFalse(new RateManager(false).shouldShow(activity));
    }

    @Test
    public void onlyTheConfiguredStartCountShows() {
        // rate_time defaults to 1: the second start of the app no longer shows it
        RateManager.increaseRateTimeUser(activity);
        // After the app-start counter moves past the configured count, the prompt no longer shows.
        assertFalse(new RateManager(false).shouldShow(activity));
    }

    @Test
    public void afterAShowTwoVisitsAreSkippedThenItShowsAgain() {
        RateManager manager = new RateManager(false);
        // Only shouldShow calls happen between these checks, so each call that answers false must
        // count itself as a skipped visit: false, false, then true.
        assertTrue(manager.shouldShow(activity));
        RateManager.increaseTotalShowCount(activity);
        RateManager.increaseTodayShowCount(activity);
        assertFalse(manager.shouldShow(activity));
        assertFalse(manager.shouldShow(activity));
        assertTrue(manager.shouldShow(activity));
    }

    @Test
    public void dailyCapOfThreeStopsTheFourth() {
        RateManager.getTodayShowCount(activity); // opens today's window
        // Three shows counted today reach the daily cap.
        for (int i = 0; i < 3; i++) {
            RateManager.increaseTodayShowCount(activity);
        }
        assertFalse(new RateManager(false).shouldShow(activity));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wrapTextViewMadeInCodeGivesACharWiderThanTheLineALineOfItsOwn() {
        AutoWrapTextView view = new AutoWrapTextView(activity);
        // a first measure pass, before any width is known
        int noWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        view.setText("a");
        // With an unspecified zero width, each character gets a line of its own, so "aa" must
        // measure twice the height of "a".
        view.measure(noWidth, height);
        int oneLine = view.getMeasuredHeight();
        view.setText("aa");
        view.measure(noWidth, height);
        assertEquals(2 * oneLine, view.getMeasuredHeight());
    }

    @Test
    public void fifthShowMarksRatedSoItStops() {
        for (int i = 0; i < 4; i++) {
            // Four shows counted and the interval marked passed, so tryShow makes the fifth.
            RateManager.increaseTotalShowCount(activity);
        }
        RateManager.markShowIntervalPassed(activity);
        new RateManager(false).tryShow(activity);
        idle();
        assertEquals("5", PreferenceStore.get(activity, "sp_rate_prefs", "total_show_cnt"));
        // The fifth show sets the total to "5" and marks the user rated, which stops every later
        // show.
        assertEquals("1", rated());
    }
}
