/*
 * Reports whether the device has a connected active network, using ConnectivityManager.
 */
package com.braveno.app.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /** 当前有已连接的网络时返回 true */
    public static boolean isAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service no network is reported.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network also counts as unavailable.
        return info != null && info.isConnected();
    }
}
