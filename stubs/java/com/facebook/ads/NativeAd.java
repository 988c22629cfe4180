// Stand-in for Audience Network NativeAd (com.facebook.android:audience-network-sdk), not served here.
// It loads nothing: loadAd reports an error (no fill) to the listener of the load config.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final String placementId;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * The listener hears back before loadAd returns; the SDK loads asynchronously.
     */
    public void loadAd(NativeLoadAdConfig config) {
        if (config.listener != null) {
            config.listener.onError(this, new AdError("No fill: ads are not available (" + placementId + ")"));
        }
    }

    /**
     * Empty body here; the SDK frees the loaded ad on destroy.
     */
    @Override
    public void destroy() {
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
