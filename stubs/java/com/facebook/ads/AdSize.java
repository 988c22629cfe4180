// Stand-in for Audience Network AdSize (com.facebook.android:audience-network-sdk), not served here.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
