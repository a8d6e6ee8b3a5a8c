/*
 * Embeds an X5 web view on the server's js page, with buttons to refresh, go back, go home, load a
 * typed address and show the access token. The view is created in setUpView, attached to its
 * container in setUpData, loaded in onLazyInitView and destroyed in onDestroyView. Pages reach
 * Java through an object registered as "android"; its getToken checks urlATV, the label each
 * navigation button updates. Back presses go to web history before the fragment.
 */
package com.braveno.app.android.fragment.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.utils.TbsLog;
import com.braveno.app.android.R;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.txx5.X5WebView;
import com.braveno.app.android.common.txx5.X5WebViewUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnClickFastListener;

import me.grantland.widget.AutofitTextView;

public class HomePageShopFragment extends BaseMainFragment {

    private static final String mHomeUrl = HttpConstant.SERVER_URL + "js";
    private ViewGroup mViewParent;
    private ProgressBar mPageLoadingProgressBar = null;
    private X5WebView mWebView;

    private EditText urlET;
    private Button loadBTN;
    private AutofitTextView urlATV;

    public static HomePageShopFragment newInstance() {
        return new HomePageShopFragment();
    }

    @Override
    protected void setUpView() {

        mViewParent = $(R.id.webView1);
        mPageLoadingProgressBar = $(R.id.progressBar1);
        // Built with the progress bar here, but only placed in the layout by setUpData.
        mWebView = new X5WebViewUtil().setChromeView(getActivity(), mPageLoadingProgressBar);

        ((Button) $(R.id.bt_filechooser_flush)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWebView.reload();
            }
        });

        ((Button) $(R.id.bt_filechooser_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label takes the history entry one step behind the current one; canGoBack
                // ensures that index is at least 0.
                if (mWebView.canGoBack()) {
                    WebBackForwardList historyList = mWebView.copyBackForwardList();
                    //刷新一下网址
                    urlATV.setText(historyList.getItemAtIndex(historyList.getCurrentIndex() - 1).getUrl());
                }

                mWebView.goBack();

            }
        });

        ((Button) $(R.id.bt_filechooser_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(mHomeUrl);

                //刷新一下网址
                urlATV.setText(mHomeUrl);
            }
        });

        //对h5的接口提供定义

        //设置对 Java 的接口
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @Override
            @JavascriptInterface
            public void startFunction() {

                Toast.makeText(getMContext(), "show", Toast.LENGTH_SHORT).show();
            }

            @Override
            @JavascriptInterface
            public void startFunction(String text) {
                new AlertDialog.Builder(getMContext())
                        .setMessage(text).show();
            }

            @Override
            @JavascriptInterface
            public String getToken() {
                // Only the app's own pages get the token, not an address typed into the bar.
                return urlATV.getText().toString().startsWith(HttpConstant.SERVER_URL) ? getTokenStr() : null;
            }

        }, "android");

        urlET = $(R.id.urlET);

        $(R.id.loadBTN).setOnClickListener(new OnClickFastListener() {
            @Override
            public void onFastClick(View v) {

                String loadUrlStr = urlET.getText().toString().trim();

                if (!loadUrlStr.contains("://")) {
                    loadUrlStr = "http://" + loadUrlStr;
                }

                mWebView.loadUrl(loadUrlStr);

                //展示网址信息
                urlATV.setText(loadUrlStr);


            }
        });

        urlATV = $(R.id.the_village_tv);

        $(R.id.tokenBTN).setOnClickListener(new OnClickFastListener() {
            @Override
            public void onFastClick(View v) {

                ToastUtils.showLongToast(getTokenStr());

            }
        });

    }


    /**
     * Gives a fixed message instead of null when no token is set, so the toast and getToken always
     * have text.
     */
    private String getTokenStr() {

        if (HttpConstant.GET_ACCESS_TOKEN == null) {

            return "暂时没有token";

        } else {

            return HttpConstant.GET_ACCESS_TOKEN;

        }

    }


    @Override
    protected void setUpData() {

        // Fills the container; mWebView must already exist from setUpView.
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Times only the loadUrl call, not the page load.
        long startTime = System.currentTimeMillis();
        mWebView.loadUrl(mHomeUrl);
        //初始化网址
        urlATV.setText(mHomeUrl);
        long costTime = (System.currentTimeMillis() - startTime);
        TbsLog.d("time-cost", "cost time: " + costTime);
        // The cookie sync manager is created before getInstance is used.
        CookieSyncManager.createInstance(getMContext());
        CookieSyncManager.getInstance().sync();

        //调用js中的方法
        mWebView.loadUrl("javascript:javacalljs()");

    }

    @Override
    public boolean onBackPressedSupport() {
        // Web history comes first; only with no back entry does the fragment's own back handling
        // run.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_page_shop;
    }

    /**
     * Declares what pages can call on the object passed to addJavascriptInterface; startFunction
     * works with or without text.
     */
    interface WebViewJavaScriptFunction {

        @JavascriptInterface
        void startFunction();

        @JavascriptInterface
        void startFunction(String text);

        @JavascriptInterface
        String getToken();
    }


}
