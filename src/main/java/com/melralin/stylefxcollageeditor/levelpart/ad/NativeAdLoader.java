/*
 * Loads one native ad for a placement into a given frame by trying ad levels one at a time. load
 * reads the level list from AdLevelPlan and starts at the first level. Each failure callback calls
 * loadNext, which requests the next level, so levels are tried in list order until one succeeds or
 * the list runs out. A "facebook" level uses the com.facebook.ads SDK and any other type uses the
 * Google Mobile Ads AdLoader. Any loaded ad replaces the frame's content, and loading stops once
 * the activity is finishing.
 */
package com.melralin.stylefxcollageeditor.levelpart.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.melralin.stylefxcollageeditor.levelpart.AdLevelPlan;

import java.util.List;

/**
 * Native ad of one placement. It tries the levels of one group of the placement's AdLevelPlan in
 * order, "facebook" through Audience Network and every other type through AdMob (the rule of
 * AdLoaderFactory), and puts the first ad that loads into the frame. When none loads, the frame
 * stays as it is.
 */
public class NativeAdLoader {
    private final String placement;
    private final Activity activity;
    private final FrameLayout frame;
    /**
     * The levels of the current load and the position of the next one to try.
     */
    private List<AdLevelPlan.AdLevel> levels;
    private int index;

    public NativeAdLoader(String placement, Activity activity, FrameLayout frame) {
        this.placement = placement;
        this.activity = activity;
        this.frame = frame;
    }

    public void load() {
        // Calling load again restarts at the first level of a freshly read list.
        levels = AdLevelPlan.load(activity, placement).pickLevel();
        index = 0;
        loadNext();
    }

    private void loadNext() {
        // Stops when there is no list, every level has been tried, or the activity is finishing.
        // The frame then keeps whatever it held.
        if (levels == null || index >= levels.size() || activity.isFinishing()) {
            return;
        }
        AdLevelPlan.AdLevel level = levels.get(index);
        // Advanced before the request, so a failure callback moves on to the following level.
        index++;
        if ("facebook".equals(level.getAdType())) {
            loadFacebook(level.getPlacementId());
        } else {
            loadAdmob(level.getPlacementId());
        }
    }

    private void loadAdmob(String adUnitId) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(nativeAd -> {
                    // An ad that arrives after the activity began finishing is destroyed and never
                    // shown.
                    if (activity.isFinishing()) {
                        nativeAd.destroy();
                        return;
                    }
                    // Only a headline view is built and registered, and it is assigned before
                    // setNativeAd binds the ad to the view.
                    NativeAdView adView = new NativeAdView(activity);
                    TextView headline = new TextView(activity);
                    headline.setText(nativeAd.getHeadline());
                    adView.addView(headline);
                    adView.setHeadlineView(headline);
                    adView.setNativeAd(nativeAd);
                    show(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        loadNext();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebook(String placementId) {
        com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(activity, placementId);
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadNext();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (activity.isFinishing()) {
                    nativeAd.destroy();
                    return;
                }
                show(com.facebook.ads.NativeAdView.render(activity, nativeAd));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    private void show(View adView) {
        // Earlier content is removed first, so the frame holds only the new ad.
        frame.removeAllViews();
        frame.addView(adView);
        frame.setVisibility(View.VISIBLE);
    }
}
