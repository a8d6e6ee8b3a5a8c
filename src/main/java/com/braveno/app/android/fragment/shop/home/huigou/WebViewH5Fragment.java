/*
 * Shows either a web address or an HTML snippet in an X5WebView. setUpView reads the arguments
 * from newInstance and sets the title, and onLazyInitView looks up the views and loads the
 * content. A chrome client drives the progress bar and, only when no title was passed, fills in
 * the toolbar title from the page. Back presses first walk the page history. onDestroyView stops
 * and destroys the view and clears the field, so later back presses fall through to the default
 * handling.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.txx5.X5WebView;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 广告、扫码结果等打开的网页（X5WebView）。contentType 为 LINK 时 content 是网址；NOMAL 或 RICH_TEXT 时
 * content 是 HTML 正文。title 为空时标题取网页自己的标题。
 */
public class WebViewH5Fragment extends BaseMainFragment {

    private X5WebView webView;
    private ProgressBar progressBar;
    private String content;
    private String title;
    private String contentType;

    public static WebViewH5Fragment newInstance(String content, String title, String contentType) {
        WebViewH5Fragment fragment = new WebViewH5Fragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("title", title);
        args.putString("contentType", contentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_web_view_h5;
    }

    @Override
    protected void setUpView() {
        // Missing keys fall back to defaults: an empty content, an empty title and a contentType
        // of LINK.
        content = getArguments().getString("content", "");
        title = getArguments().getString("title", "");
        contentType = getArguments().getString("contentType", "LINK");
        setTitle(title, true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        webView = $(R.id.webView);
        progressBar = $(R.id.progress_bar);
        initWebView();
    }

    private void initWebView() {
        // X5WebView 已开启 JavaScript、DOM 存储，站内链接在本页打开
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar tracks each progress report, for example 40 shows the bar at 40, and it
                // is hidden once the page reports 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // A caller-supplied title always wins; page titles only fill in when it is empty,
                // and this runs again for each page visited inside the view.
                if (StringUtils.isEmpty(title) && pageTitle != null) {
                    setTitle(pageTitle, true);
                }
            }
        });
        if (content == null) {
            content = "";
        }
        // For example, RICH_TEXT with "<p>hi</p>" renders that markup, while LINK or any
        // unrecognised type such as "VIDEO" is passed to loadUrl as an address.
        switch (contentType) {
            case "NOMAL":
            case "RICH_TEXT":
                // A null base URL means the snippet is loaded with no page address, and its text
                // is read as UTF-8 HTML.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                break;
            case "LINK":
            default:
                webView.loadUrl(content);
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // 网页内有上一页时先在网页里后退
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        // webView stays null until onLazyInitView runs, so this check is needed. Clearing the
        // field afterwards makes onBackPressedSupport skip the destroyed view.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
