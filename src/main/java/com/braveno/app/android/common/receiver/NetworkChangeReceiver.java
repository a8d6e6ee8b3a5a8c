/*
 * Broadcast receiver that, on each broadcast it receives, checks network availability, stores the
 * result in NetworkMonitor and logs it.
 */
package com.braveno.app.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.NetworkMonitor;
import com.braveno.app.android.common.util.NetworkUtil;

//网络变化广播接收器
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean available = NetworkUtil.isAvailable(context);
        NetworkMonitor.setNetworkStatus(available);
        // Concatenating with an empty string turns the boolean into text for LLog.
        LLog.d("" + available);
    }
}
