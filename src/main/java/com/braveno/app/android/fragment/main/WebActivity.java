/*
 * Opens a URL from the launching Intent in an X5WebView, with a back button, a progress bar and a
 * toolbar title that also come from the Intent. Subclasses reuse this layout and setup by passing
 * their own class to newIntent, and they can react to page titles through onPageTitle. Back walks
 * the page history before closing, and onDestroy tears the web view down.
 */
package com.braveno.app.android.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.txx5.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 网页：在 X5WebView 中打开给定地址，标题栏显示传入的标题
 */
public class WebActivity extends SupportActivity {

    protected X5WebView webView;
    protected TextView toolbarTitle;
    private ProgressBar progressBar;

    public static void startActivity(Activity activity, String url, String title) {
        activity.startActivity(newIntent(activity, WebActivity.class, url, title));
    }

    /**
     * Shared by the subclasses' startActivity methods: the type chooses which activity opens, and
     * "url" and "title" are the extra keys that onCreate reads back.
     */
    static Intent newIntent(Activity activity, Class<? extends WebActivity> type, String url, String title) {
        Intent intent = new Intent(activity, type);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        // With a null title, as WebActivity3 passes, the toolbar keeps its layout text until a
        // subclass sets one.
        if (title != null) {
            toolbarTitle.setText(title);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (X5WebView) findViewById(R.id.webView);
        initWebView();
        String url = getIntent().getStringExtra("url");
        // A missing url leaves the web view blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 站内链接在本页打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar stays visible below 100 and hides once the page reports 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onPageTitle(title);
            }
        });
    }

    /** 网页标题到达时调用；有传入标题时保持不变 */
    protected void onPageTitle(String title) {
    }

    @Override
    public void onBackPressedSupport() {
        // The null check is needed because onDestroy sets webView to null.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops loading and destroys the view before super.onDestroy, then clears the field so
        // later calls see null.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
