/*
 * Loads one Audience Network banner (BANNER_HEIGHT_50) into a container for the queue, following
 * the same flow as the AdMob loader. The listener and request are set up in a task posted to the
 * main looper, and results go to loadListener. A click can clear the banner and then ask
 * showListener to reload. All settings are looked up under "fb_banner".
 */
package com.melralin.stylefxcollageeditor.levelpart.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.melralin.stylefxcollageeditor.levelpart.AdConfig;

public class FacebookBannerLoader extends BaseAdLoader {
    private Context context;
    private String adUnitId;
    private com.facebook.ads.AdView adView;
    private ViewGroup container;

    public FacebookBannerLoader(Context context, String adUnitId, ViewGroup adContainer) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.container = adContainer;
        this.setEnabled(isEnabledOnStart());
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
        // 30 seconds for "fb_banner" with the local config, 35 when the key or config is absent.
        int timeOutTime = AdConfig.getOvertime(context, getConfigKey());
        return timeOutTime;
    }
    @Override
    public void load() {
        if (!isEnabled()) {
            return;
        }

        adView = new com.facebook.ads.AdView(context, adUnitId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Unlike the AdMob loader, the view joins the container before it has loaded, and nothing
        // here clears the container first.
        container.addView(adView);


        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // destroy() may have run since load() posted this.
                if (adView == null) {
                    return;
                }

                AdListener adListener = new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        setLoadFailed(true);
                        if (loadListener != null) {
                            loadListener.onAdFailed();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // No view handling on success: the view is already in the container, so
                        // only the queue is notified.
                        setLoaded(true);
                        if (loadListener != null) {
                            loadListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Here the click callback itself triggers the clearing; "fb_banner" has
                        // dismiss 1 in the local config.
                        if (isDismissAfterClick()) {
                            container.removeAllViews();
                        }

                        // One second later the queue may restart from its first level, if
                        // reload_after_click for "fb_banner" is positive.
                        container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (showListener != null && isReloadAfterClick()) {
                                    showListener.onAdDismissed();
                                }
                            }
                        }, 1000);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

                // The listener is passed in through the load config built from this view rather
                // than set on the view.
                adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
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
        // Read on each click, so current config values apply.
        int dismiss = AdConfig.getDismissAfterClick(context, getConfigKey());
        return dismiss > 0;
    }

    protected boolean isReloadAfterClick() {
        int reload = AdConfig.getReloadAfterClick(context, getConfigKey());
        return reload > 0;
    }

    /**
     * Key used for all three config lookups in this loader.
     */
    public String getConfigKey() {
        return "fb_banner";
    }

    public boolean isEnabledOnStart() {
        return true;
    }
}
