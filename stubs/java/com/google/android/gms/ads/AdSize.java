// Stand-in for AdMob AdSize (com.google.android.gms:play-services-ads), not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    /** A banner as wide as asked and 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Context and width are ignored; the SDK computes the banner height from the device.
        return new AdSize();
    }
}
