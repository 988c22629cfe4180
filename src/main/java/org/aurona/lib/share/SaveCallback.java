/*
 * Outcome hooks for ImageSaver.save. Exactly one of the two is called for each save that has a
 * non-null callback.
 */
package org.aurona.lib.share;

/**
 * Told on the main thread how an ImageSaver.save ended.
 */
public interface SaveCallback {
    void onSaveSuccess();

    void onSaveFail();
}
