// Stand-in for AdMob AppOpenAd (com.google.android.gms:play-services-ads), not served here.
// It loads nothing: load reports failure (no fill) to the callback the code gave.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // The callback runs before load returns; the SDK calls it later, once the load fails or
        // succeeds.
        callback.onAdFailedToLoad(new LoadAdError("No fill: ads are not available (" + adUnitId + ")"));
    }

    public abstract void show(Activity activity);

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
