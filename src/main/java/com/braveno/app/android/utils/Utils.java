package com.braveno.app.android.utils;

import android.app.Application;
import android.content.Context;

/**
 * 保存全局 Context
 */
public class Utils {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
