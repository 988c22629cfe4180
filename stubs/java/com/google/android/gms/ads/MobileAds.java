// Stand-in for AdMob MobileAds (com.google.android.gms:play-services-ads), not served here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing; the SDK starts its initialisation here.
     */
    public static void initialize(Context context) {
    }
}
