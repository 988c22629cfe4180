package com.melralin.stylefxcollageeditor.levelpart.banner;

import android.os.Handler;
import android.os.Message;

public abstract class BaseAdLoader {
    private boolean enabled;
    protected OnAdLoadListener loadListener;
    protected OnAdDismissListener showListener;
    private int timeoutCount;

    public abstract void destroy();

    public interface OnAdLoadListener {
        void onAdLoaded();

        void onAdFailed();
    }

    public interface OnAdDismissListener {
        void onAdDismissed();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the loader, so
     * construction needs a Looper thread, and onAdFailed is delivered there.
     */
    private Handler timeOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the latest timer reports: an earlier load's timer has a smaller count.
            if (loadListener != null && msg.what == timeoutCount) {
                loadListener.onAdFailed();
            }
        }
    };

    // reports a load failure once the timeout has passed
    public void startTimeout() {
        // A later startTimeout supersedes this timer. Otherwise the failure report is suppressed
        // only by clearing loadListener before the timeout fires.
        final int count = ++timeoutCount;
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    // getTimeoutSeconds runs on this background thread, so overrides read config
                    // off the main thread. For example, 35 s sleeps 35000 ms.
                    Thread.sleep(getTimeoutSeconds() * 1000);
                    timeOutHandler.sendEmptyMessage(count);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected int getTimeoutSeconds() {
        return 35;
    }

    public abstract void setLoadListener(OnAdLoadListener listener);

    public abstract void setShowListener(OnAdDismissListener listener);

    public void setLoaded(boolean loaded) {

    }

    public void setLoadFailed(boolean loadFailed) {
    }

    public abstract void load();
}
