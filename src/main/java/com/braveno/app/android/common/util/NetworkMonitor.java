/*
 * Holds one process-wide network flag in an eagerly built singleton: connectivity code calls
 * setNetworkStatus, readers call isNetworkAvailable, which returns false until the first set.
 */
package com.braveno.app.android.common.util;

/**
 * @描述 一个记录当前网络连接状态的工具类.
 */

public class NetworkMonitor {
    private boolean networkAvailable;
    private NetworkMonitor(){}
    private static final NetworkMonitor instance=new NetworkMonitor();
    //设置网络状态
    public static void setNetworkStatus(boolean networkAvailable){
        instance.networkAvailable=networkAvailable;
    }

    /**
     * @return 返回当前的网络状态
     */
    public static boolean isNetworkAvailable(){
        return instance.networkAvailable;
    }
}
