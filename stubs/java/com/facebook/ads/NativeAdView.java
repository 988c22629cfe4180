// Stand-in for Audience Network NativeAdView (com.facebook.android:audience-network-sdk), not served here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView {
    /** A plain view for a loaded native ad. */
    public static View render(Context context, NativeAd nativeAd) {
        // An empty FrameLayout; the SDK fills the view with the ad's content.
        return new FrameLayout(context);
    }
}
