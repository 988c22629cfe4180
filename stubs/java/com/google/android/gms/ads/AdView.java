// Stand-in for AdMob AdView (com.google.android.gms:play-services-ads), not served here.
// It loads nothing: loadAd reports failure (no fill) to the listener the code gave.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is ignored here; the SDK view keeps it to size the banner.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError("No fill: ads are not available (" + adUnitId + ")"));
        }
    }

    public void destroy() {
        adListener = null;
    }
}
