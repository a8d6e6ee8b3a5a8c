/*
 * Opens a URL without a passed title and uses onPageTitle to show in the toolbar each page title
 * the web view reports.
 */
package com.braveno.app.android.fragment.main;

import android.app.Activity;

/**
 * 网页：商城 H5 页面，标题栏显示网页自己的标题
 */
public class WebActivity3 extends WebActivity {

    public static void startActivity(Activity activity, String url) {
        activity.startActivity(newIntent(activity, WebActivity3.class, url, null));
    }

    @Override
    protected void onPageTitle(String title) {
        toolbarTitle.setText(title);
    }
}
