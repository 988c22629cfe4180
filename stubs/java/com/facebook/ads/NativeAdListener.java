// Stand-in for Audience Network NativeAdListener (com.facebook.android:audience-network-sdk), not served here.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
