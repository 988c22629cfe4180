/*
 * Wraps one set of runtime permissions and its request code for an Activity. setPermissions fixes
 * both values, hasPermissions checks them, and requestPermissions shows the system prompt. The
 * Activity must pass its onRequestPermissionsResult callback on to this object so the grant
 * listener can fire. The stored request code links a request to its result, so setPermissions has
 * to run before requestPermissions.
 */
package com.miribex.permissionsdispatcher;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Holds one set of runtime permissions with its request code: checks them, asks for them, and
 * calls the grant listener with that code once the user has granted them all.
 */
public class PermissionHelper {

    /** Called with the request code whose permissions were all granted. */
    public interface OnPermissionGrantedListener {
        void onPermissionGranted(int requestCode);
    }

    private final Activity activity;
    /**
     * Starts empty, so until setPermissions runs, hasPermissions is true and a request asks for
     * nothing.
     */
    private String[] permissions = new String[0];
    private int requestCode;
    private OnPermissionGrantedListener grantedListener;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPermissions(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public void setOnPermissionGrantedListener(OnPermissionGrantedListener listener) {
        this.grantedListener = listener;
    }

    public boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result for another request code belongs to another request. An empty result array
        // means the request was interrupted before the user answered. Neither case counts as a
        // grant.
        if (requestCode != this.requestCode || grantResults.length == 0) {
            return;
        }
        // One denial ends the call quietly, so the listener hears only of a full grant.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantedListener != null) {
            grantedListener.onPermissionGranted(requestCode);
        }
    }
}
