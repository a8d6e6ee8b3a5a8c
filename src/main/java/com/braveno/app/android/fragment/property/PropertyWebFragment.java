/*
 * Loads a URL into an X5WebView with JavaScript enabled and exposes a bridge object to the page
 * under the name NativeFunction. The url and the title come from the arguments that newInstance
 * sets. When the page calls pickImage, a native dialog is shown on the view's thread. Closing that
 * dialog calls save, which runs the page's uploadImage function with a string. onDestroy stops and
 * destroys the web view.
 */
package com.braveno.app.android.fragment.property;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.smtt.sdk.WebChromeClient;
import com.braveno.app.android.R;
import com.braveno.app.android.common.txx5.X5WebView;
import com.braveno.app.android.fragment.base.BaseMainFragment;

public class PropertyWebFragment extends BaseMainFragment {
    private X5WebView webView;
    private String url;
    private String title = "";

    public static PropertyWebFragment newInstance(String url,String title) {
        PropertyWebFragment fragment = new PropertyWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title",title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        setTitle(title, true);
        webView = $(R.id.webView);
        initWebView();
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient());
        // Wide viewport plus overview mode makes the page fit the screen width instead of opening
        // zoomed in.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript must be on for the page to call the NativeFunction bridge and for save's
        // javascript: URL to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLightTouchEnabled(true);
        PropertyWebFragment.JavaScriptInterface jsi = new JavaScriptInterface(_mActivity);
        // Page scripts reach the bridge under this name, e.g. NativeFunction.pickImage().
        webView.addJavascriptInterface(jsi, "NativeFunction");
        webView.loadUrl(url);
    }

    public class JavaScriptInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /** Show a native dialog from the web page */
        @JavascriptInterface
        public void pickImage() {
            // Methods annotated with @JavascriptInterface run on a WebView background thread, so
            // the dialog is posted to the view's thread before it is built.
            webView.post(new Runnable() {
            @Override
            public void run() {
            new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("")
                    .setContentText("原生弹框")
                    .setConfirmText("关闭")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            save("哈哈哈哈哈哈哈哈哈哈哈哈");
                        }
                    })
                    .show();
            }
            });
        }
    }

    public void save(final String data) {
        // Posting keeps loadUrl on the view's thread whatever thread save is called from; the
        // string is placed inside double quotes as the single argument of uploadImage.
        webView.post(new Runnable() {
            @Override
            public void run() {
                //将js函数和需要的参数传递给web，调用之
                webView.loadUrl("javascript:uploadImage(\"" + data + "\")");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped and child views removed before destroy; the field is then nulled so
        // the destroyed view is not reused.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_web_view;
    }

}
