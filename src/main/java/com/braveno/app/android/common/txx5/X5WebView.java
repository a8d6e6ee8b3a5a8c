/*
 * WebView subclass that configures itself in both constructors. Links open in place, JavaScript
 * and DOM storage are on, and pages fit the screen with pinch zoom.
 */
package com.braveno.app.android.common.txx5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯 X5 内核的 WebView（没有 X5 内核时 tbs 自动使用系统 WebView）。
 * 默认开启 JavaScript 和 DOM 存储，页面内的链接在本 View 中打开。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    /**
     * Inflation from XML uses this constructor, so XML-declared views get the same settings.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading here and returning true keeps navigation inside this view instead of
                // handing it to an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Together with the next line, the page lays out at its viewport width and starts zoomed
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom still works, but the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        // With multiple windows off, window.open and target=_blank load in this same view instead
        // of a new window.
        settings.setSupportMultipleWindows(false);
    }
}
