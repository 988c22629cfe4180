/*
 * Drives one banner slot through the levels of a placement plan. The constructor builds one loader
 * per enabled level of a randomly picked group, and loadNext starts them in order. A load failure
 * or timeout moves on to the next loader, and a dismiss after a click restarts from the first.
 * Replaced loaders lose their load listener, so their late callbacks are dropped.
 */
package com.melralin.stylefxcollageeditor.levelpart.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.melralin.stylefxcollageeditor.levelpart.AdLevelPlan;

import java.util.ArrayList;
import java.util.List;

public class AdLoaderQueue implements BaseAdLoader.OnAdLoadListener, BaseAdLoader.OnAdDismissListener {
    private List<BaseAdLoader> loaders = new ArrayList<>();
    private String placement;
    private Context context;
    private ViewGroup container;
    private int index = 0;
    private BaseAdLoader current;

    public AdLoaderQueue(String placement, Context context, ViewGroup container) {
        this.placement = placement;
        this.context = context;
        this.container = container;
        loadLevels();
    }

    private void loadLevels() {
        AdLevelPlan plan = AdLevelPlan.load(this.context, this.placement);
        List<AdLevelPlan.AdLevel> levels = plan.pickLevel();
        // A null pick (no groups or zero total rate) leaves the queue empty, and loadNext then
        // does nothing.
        if (levels != null && levels.size() > 0) {
            for (AdLevelPlan.AdLevel level: levels) {
                BaseAdLoader loader = AdLoaderFactory.create(context, level.getAdType(), level.getPlacementId(), container);
                if (loader.isEnabled()) {
                    loaders.add(loader);
                }
            }
        }
    }

    @Override
    public void onAdLoaded() {
        // Clearing the load listener stops the pending timeout from later reporting a failure for
        // a banner that has already loaded.
        current.setLoadListener(null);
        current.setShowListener(this);
        if (listener != null) {
            listener.onAdReady();
        }
    }

    @Override
    public void onAdFailed() {
        current.setLoadListener(null);
        loadNext();
    }

    @Override
    public void onAdDismissed() {
        index = 0;
        loadNext();
    }

    public void loadNext() {
        if (index >= loaders.size()) {
            return;
        }

        // The previous loader is detached before destroy so that its late success, error or
        // timeout cannot drive the queue.
        if (current != null) {
            current.setLoadListener(null);
            current.destroy();
        }

        current = loaders.get(index);
        index ++;

        if (current.isEnabled()) {
            current.setLoadListener(this);
            current.load();
            current.startTimeout();
        } else {
            loadNext();
        }
    }

    private OnAdReadyListener listener;

    public static interface OnAdReadyListener {
        void onAdReady();
    }
}
