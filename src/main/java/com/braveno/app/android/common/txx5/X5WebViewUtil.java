/*
 * Creates an X5WebView for an Activity and ties page-load progress to a given ProgressBar.
 */
package com.braveno.app.android.common.txx5;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 创建 X5WebView，加载进度显示在给定的进度条上，加载完成后隐藏进度条。
 */
public class X5WebViewUtil {

    /**
     * The returned view isn't attached; the caller must add it to a layout.
     */
    public X5WebView setChromeView(Activity activity, final ProgressBar progressBar) {
        X5WebView webView = new X5WebView(activity);
        // Progress arrives as 0 to 100, matching this max.
        progressBar.setMax(100);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Visible below 100 and gone at 100, so it reappears when the next page starts
                // loading.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        return webView;
    }
}
