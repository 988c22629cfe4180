// Stand-in for Audience Network Ad (com.facebook.android:audience-network-sdk), not served here.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
