/*
 * Opens WebActivity's page under this activity type; loading, title and back handling are
 * inherited unchanged.
 */
package com.braveno.app.android.fragment.main;

import android.app.Activity;

/**
 * 网页：第三方服务、收据发票等页面，标题栏显示传入的标题
 */
public class WebActivity2 extends WebActivity {

    public static void startActivity(Activity activity, String url, String title) {
        activity.startActivity(newIntent(activity, WebActivity2.class, url, title));
    }
}
