// Stand-in for AdMob NativeAdView (com.google.android.gms:play-services-ads), not served here.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    /**
     * Ignored here; the SDK binds the ad to the views registered on it.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
