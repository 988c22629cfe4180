// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), not served here.
// No value is ever set: getString answers "", a fetch completes unsuccessfully.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }

    /**
     * The settings are ignored, and the returned task has already succeeded.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Task.forSuccess();
    }

    public Task<Boolean> fetchAndActivate() {
        return Task.forException(new Exception("Remote Config is not available"));
    }
}
