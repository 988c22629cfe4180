/*
 * Keeps at most one app-open ad. showAd consumes it, and a miss starts a load chain that walks the
 * picked levels of "base_appopenad" one at a time until one loads or all fail.
 */
package com.melralin.stylefxcollageeditor.levelpart.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.melralin.stylefxcollageeditor.levelpart.AdLevelPlan;

import java.util.List;

/**
 * App-open ad of the placement "base_appopenad": showAd shows a loaded ad over the activity, and
 * otherwise starts loading one, trying the levels of the plan in order.
 */
public class AppOpenAdLoader {
    private AppOpenAd appOpenAd;
    private boolean loading;

    public void showAd(Activity activity) {
        if (activity == null) {
            return;
        }
        if (appOpenAd != null) {
            // The field is cleared before show, so each loaded ad is shown once and the next
            // showAd starts a new load.
            AppOpenAd ad = appOpenAd;
            appOpenAd = null;
            ad.show(activity);
        } else {
            load(activity.getApplicationContext());
        }
    }

    private void load(Context context) {
        // Blocks a second chain while one is running. The flag is cleared only when a level loads
        // or every level has failed.
        if (loading) {
            return;
        }
        List<AdLevelPlan.AdLevel> levels = AdLevelPlan.load(context, "base_appopenad").pickLevel();
        if (levels == null) {
            return;
        }
        loading = true;
        loadLevel(context, levels, 0);
    }

    /**
     * Example with two levels: level 0 fails and calls index 1. If that fails too, index 2 reaches
     * the size and clears loading, so a later showAd can try again.
     */
    private void loadLevel(Context context, List<AdLevelPlan.AdLevel> levels, int index) {
        if (index >= levels.size()) {
            loading = false;
            return;
        }
        AppOpenAd.load(context, levels.get(index).getPlacementId(), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loadLevel(context, levels, index + 1);
                    }
                });
    }
}
