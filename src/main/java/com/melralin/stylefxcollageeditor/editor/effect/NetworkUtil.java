/*
 * Reports whether the device has a connected Wi-Fi or mobile network; the effect picker checks it
 * before it starts a download.
 */
package com.melralin.stylefxcollageeditor.editor.effect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // The result stays false for a null context. It becomes true when either the Wi-Fi or the
        // mobile network info exists and reports connected; no other network type is checked.
        boolean netState = false;
        if (context != null) {
            ConnectivityManager connectService = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectService.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = connectService.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected())) {
                netState = true;
            }
        }
        return netState;
    }
}
