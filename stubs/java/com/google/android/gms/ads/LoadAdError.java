// Stand-in for AdMob LoadAdError (com.google.android.gms:play-services-ads), not served here.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
