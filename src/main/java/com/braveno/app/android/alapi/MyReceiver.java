/*
 * Broadcast receiver that logs each received intent's action and extras; it looks up the
 * NotificationManager once per receiver instance but does nothing else with it.
 */
package com.braveno.app.android.alapi;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    private NotificationManager nm;

    private static final String TYPE_ACTSCENE_MSG = "112112";
    private static final String TYPE_ACT_MSG = "22332232";

    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        Logger.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle);
    }
}
