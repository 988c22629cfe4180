/*
 * Checks how AdLevelPlan and AdConfig read ad settings and how ad code copes with what they give.
 * With the remote config empty there is no plan and the built-in defaults apply. With
 * AdConfig.useLocalConfig set, they read AdConfig.localConfigJson, which some tests replace with
 * their own JSON. Both are static fields, so restore() puts them back after each test, and later
 * tests see the built-in values.
 */
package com.melralin.stylefxcollageeditor.levelpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.melralin.stylefxcollageeditor.levelpart.banner.AdLoaderQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLevelPlanTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read when JUnit builds the test instance, before the test body can change the field, so
     * restore() always has the built-in JSON to put back.
     */
    private final String builtIn = AdConfig.localConfigJson;

    @After
    public void restore() {
        AdConfig.useLocalConfig = false;
        AdConfig.localConfigJson = builtIn;
    }

    @Test
    public void emptyRemoteConfigGivesNoPlanAndDefaults() {
        // With nothing configured there is no level list, and the overtime and dismiss-after-click
        // lookups return their defaults of 35 and 1.
        assertNull(AdLevelPlan.load(context, "editor_banner").pickLevel());
        assertEquals(35, AdConfig.getOvertime(context, "admob_banner"));
        assertEquals(1, AdConfig.getDismissAfterClick(context, "admob_banner"));
        // the banner queue then has nothing to try: the container stays empty
        FrameLayout container = new FrameLayout(context);
        new AdLoaderQueue("editor_banner", context, container).loadNext();
        // Runs anything the queue posted before the container is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void localPlanReadsOnlyLevelCountLevels() {
        AdConfig.useLocalConfig = true;
        List<AdLevelPlan.AdLevel> levels = AdLevelPlan.load(context, "share_native").pickLevel();
        assertEquals(1, levels.size());
        assertEquals("admob", levels.get(0).getAdType());
        assertEquals("ca-app-pub-3940256099942544/2247696110", levels.get(0).getPlacementId());
        // The local config gives 30 here, unlike the default of 35 in the empty case.
        assertEquals(30, AdConfig.getOvertime(context, "admob_banner"));
        // a key missing from its section falls back
        assertEquals(35, AdConfig.getOvertime(context, "unknown"));
    }

    @Test
    public void groupWeightsChooseAndBadLevelDropsLaterGroups() {
        AdConfig.useLocalConfig = true;
        // group1 has rate 0, group2 has two well-formed levels, and group3's only level has no
        // comma.
        AdConfig.localConfigJson = "{\"p\":{\"group_count\":\"3\","
                + "\"group1\":{\"group_rate\":\"0\",\"level_count\":\"1\",\"level1\":\"admob,zero\"},"
                + "\"group2\":{\"group_rate\":\"100\",\"level_count\":\"2\",\"level1\":\"facebook,f1\",\"level2\":\"admob,a2\"},"
                + "\"group3\":{\"group_rate\":\"100\",\"level_count\":\"1\",\"level1\":\"nocomma\"}}}";
        // Repeated 20 times so that a draw landing on group1 or group3 would show up; every run
        // must give group2's two levels in order.
        for (int i = 0; i < 20; i++) {
            List<AdLevelPlan.AdLevel> levels = AdLevelPlan.load(context, "p").pickLevel();
            assertEquals(2, levels.size());
            assertEquals("f1", levels.get(0).getPlacementId());
            assertEquals("a2", levels.get(1).getPlacementId());
        }
    }

    @Test
    public void appOpenOnStartAsksForAnAdWithoutThrowing() {
        AdConfig.useLocalConfig = true;
        AppOpenManager manager = new AppOpenManager();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(manager);
        Robolectric.buildActivity(Activity.class).setup();
        // the app-open level loads through the AdMob stand-in, which has no ad: nothing is shown
        manager.onStart();
        // Called twice; the test passes if neither call throws.
        manager.onStart();
    }

    @Test
    public void zeroRatesGiveNoLevels() {
        AdConfig.useLocalConfig = true;
        // The only group has rate 0, so pickLevel returns null rather than falling back to that
        // group.
        AdConfig.localConfigJson = "{\"p\":{\"group_count\":\"1\","
                + "\"group1\":{\"group_rate\":\"0\",\"level_count\":\"1\",\"level1\":\"admob,x\"}}}";
        assertNull(AdLevelPlan.load(context, "p").pickLevel());
    }
}
