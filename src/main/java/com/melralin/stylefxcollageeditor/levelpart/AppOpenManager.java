package com.melralin.stylefxcollageeditor.levelpart;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melralin.stylefxcollageeditor.application.StyleFxCollageEditorApplication;

/** Tracks the current activity and hands it to the app open ad loader. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks  {
    /**
     * Set whenever any activity starts or resumes, and cleared when any activity is destroyed,
     * even one that is not the tracked one.
     */
    private Activity currentActivity;

    /** LifecycleObserver method that passes the current activity to the app open ad loader when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // currentActivity can be null here if the last callback was onActivityDestroyed.
        StyleFxCollageEditorApplication.appOpenAdLoader.showAd(currentActivity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared for any destroyed activity, so null stays until another activity starts or
        // resumes.
        currentActivity = null;
    }
}
