/*
 * Checks the state the application's start-up leaves behind. Robolectric creates the application
 * and runs its onCreate before each test, so the first test reads the result of that single start.
 * The second test calls onCreate once more by hand to act as a relaunch. Both tests read the
 * values through PreferenceStore under the file and key names the start-up writes.
 */
package com.melralin.stylefxcollageeditor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melralin.stylefxcollageeditor.rate.RateManager;

import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.lib.preference.PreferenceStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void onCreateRecordsFirstLaunchAndLoadsFonts() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof StyleFxCollageEditorApplication);
        assertNotNull(StyleFxCollageEditorApplication.getAppContext());

        // the text tool gets every font shipped in the assets
        assertFalse(InstaTextView.getTfList().isEmpty());

        // first launch: today is the first date, the user is new, the rate counters start
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, PreferenceStore.get(app, "temp", "firstdate"));
        assertTrue(UserEventLogger.isNewUser);
        assertEquals("0", PreferenceStore.get(app, "sp_rate_prefs", "is_old_user"));
        assertEquals(1, RateManager.getRateTimeUser(app));
        assertTrue(org.aurona.lib.l.a.a(app) > 0);
    }

    @Test
    public void secondStartMarksOldUserAndCountsTheStart() {
        StyleFxCollageEditorApplication app = (StyleFxCollageEditorApplication) RuntimeEnvironment.getApplication();
        // Robolectric already ran onCreate once for this test, so this call counts as the second
        // start: is_old_user turns from "0" to "1" and the start counter goes from 1 to 2.
        app.onCreate();
        assertEquals("1", PreferenceStore.get(app, "sp_rate_prefs", "is_old_user"));
        assertEquals(2, RateManager.getRateTimeUser(app));
    }
}
