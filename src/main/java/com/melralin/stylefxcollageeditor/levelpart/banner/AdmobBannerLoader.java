/*
 * Loads one AdMob banner into a container for the queue. load creates an adaptive anchored AdView,
 * then attaches a listener and requests an ad in a task posted to the main looper. Success or
 * failure is reported through loadListener, and on success the view replaces the container's
 * contents. A click may clear the banner and, a second later, ask showListener to reload. Timeout,
 * clear-on-click and reload-on-click are read from the config under getConfigKey.
 */
package com.melralin.stylefxcollageeditor.levelpart.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.melralin.stylefxcollageeditor.levelpart.AdConfig;

public class AdmobBannerLoader extends BaseAdLoader {
    private Context context;
    private String adUnitId;
    private AdView adView;
    private ViewGroup container;

    public AdmobBannerLoader(Context context, String adUnitId, ViewGroup adContainer) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.container = adContainer;
        this.setEnabled(isEnabledOnStart());
    }

    private AdSize getAdSize() {
        // Width is taken in dp from the screen helper, as AdSize expects dp; AdMob picks the
        // height for that width and the current orientation.
        int adWidth = org.aurona.lib.screen.ScreenInfoUtil.getScreenWidthDp(context);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    protected int getTimeoutSeconds() {
        // Reads "overtimes" on each call: 30 seconds with the local config, 35 if the key or
        // config is missing.
        int timeOutTime = AdConfig.getOvertime(context, getConfigKey());
        return timeOutTime;
    }
    @Override
    public void load() {
        if (!isEnabled()) {
            return;
        }

        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(getAdSize());

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // destroy() may have run since load() posted this.
                if (adView == null) {
                    return;
                }

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);

                        setLoadFailed(true);
                        if (loadListener != null) {
                            loadListener.onAdFailed();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        // The queue is told before the view is attached; it responds by
                        // registering itself as showListener, which the click handler needs.
                        setLoaded(true);
                        if (loadListener != null) {
                            loadListener.onAdLoaded();
                        }

                        // Clearing first keeps a single banner in the container when a reload
                        // replaces the previous one.
                        container.removeAllViews();
                        container.addView(adView);
                    }

                    @Override
                    public void onAdOpened() {
                        // onAdOpened serves as the click path here. With the local config
                        // "admob_banner" has dismiss 1, so the banner is removed.
                        if (isDismissAfterClick()) {
                            container.removeAllViews();
                        }

                        // After 1000 ms, if reload_after_click for this key is positive, the queue
                        // restarts from its first level; with no showListener set, nothing
                        // happens.
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (showListener != null && isReloadAfterClick()) {
                                    showListener.onAdDismissed();
                                }
                            }
                        }, 1000);
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
    }

    @Override
    public void setShowListener(OnAdDismissListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void setLoadListener(OnAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    protected boolean isDismissAfterClick() {
        // Config is read on every click, so changed Remote Config values apply without recreating
        // the loader; any positive value turns the behaviour on.
        int dismiss = AdConfig.getDismissAfterClick(context, getConfigKey());
        return dismiss > 0;
    }

    protected boolean isReloadAfterClick() {
        int reload = AdConfig.getReloadAfterClick(context, getConfigKey());
        return reload > 0;
    }

    /**
     * Key used for the overtimes, dismiss_after_click and reload_after_click lookups.
     */
    public String getConfigKey() {
        return "admob_banner";
    }

    public boolean isEnabledOnStart() {
        return true;
    }
}
