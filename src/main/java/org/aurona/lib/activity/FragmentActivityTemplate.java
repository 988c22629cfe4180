/*
 * Gives every screen built on it one shared, lazily made progress dialog. showProcessDialog and
 * dismissProcessDialog hop onto the UI thread, so worker threads may call them, and onDestroy
 * takes the dialog down before the activity goes.
 */
package org.aurona.lib.activity;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: a FragmentActivity with one progress dialog.
 * Both calls may come from any thread; the dialog is shown and dismissed on the UI thread.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    private ProgressDialog processDialog;

    public void showProcessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog shown for an activity that is finishing or gone would fail to attach
                // its window, so such late calls are dropped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (processDialog == null) {
                    // Made once and reused; it is not cancelable, so only dismissProcessDialog or
                    // onDestroy closes it.
                    processDialog = new ProgressDialog(FragmentActivityTemplate.this);
                    processDialog.setMessage("Loading...");
                    processDialog.setCancelable(false);
                }
                if (!processDialog.isShowing()) {
                    processDialog.show();
                }
            }
        });
    }

    public void dismissProcessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (processDialog != null && processDialog.isShowing()) {
                    processDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from leaking when the
        // activity closes with the dialog still up.
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
        super.onDestroy();
    }
}
