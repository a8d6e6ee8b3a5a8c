/*
 * Shows one news item passed in as a serialized ListBean: its title, view and like counts, and its
 * content in a WebView. The contentType decides how the content is loaded. When the user is logged
 * in, opening the page reports one view to the server. Tapping the like count sends a like or
 * unlike; only on success is the new state saved per item id in SharedPreferences, the icon
 * swapped and the displayed count changed. The back icon walks WebView history before leaving, and
 * onDestroy cancels both request subscribers.
 */
package com.braveno.app.android.fragment.property;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.NoticeListBeanResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.SharedPrefsUtil;

import rx.Subscriber;

/**
 * @:新闻详情页
 */
public class NewsDetailsFragment extends BaseMainFragment {
    /**
     * Prefix of the per-item like key; the full key is prefix + "_" + id, so item 42 uses
     * "likeCountBoolean_42".
     */
    private static final String LIKECOUNTBOOLEAN = "likeCountBoolean";
    private WebView webView;
    private TextView toolbar_title;
    private TextView likeCount_text;
    private TextView viewCount_text;
    private NoticeListBeanResponse.ListBean noticeBean;

    /**
     * Stays 0 without a bean, and both the view and the like requests are then skipped.
     */
    private int id;
    private String title;
    private String url;
    private String contentType;
    private ImageView backIcon;
    private ImageView close_icon;

    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener addBrowseOnNext;
    /**
     * Last confirmed like state: loaded from preferences and changed only when a like or unlike
     * request succeeds.
     */
    private boolean isFollow = false;



    public static NewsDetailsFragment newInstance(NoticeListBeanResponse.ListBean noticeBean) {
        NewsDetailsFragment NewsDetailsFragment = new NewsDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("noticeBean", noticeBean);
        NewsDetailsFragment.setArguments(args);
        return NewsDetailsFragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_news_details;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.likeCount_text);//点赞
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        noticeBean = (NoticeListBeanResponse.ListBean) getArguments().getSerializable("noticeBean");
        webView = $(R.id.webView);
        likeCount_text = $(R.id.likeCount_text);
        toolbar_title = $(R.id.toolbar_title);
        viewCount_text = $(R.id.viewCount_text);
        backIcon = $(R.id.back_icon);
        close_icon = $(R.id.close_icon);

        // With no bean, title, url and contentType stay null, so the title is empty and the
        // WebView loads nothing.
        if (noticeBean != null) {
            id = noticeBean.getId();
            title = noticeBean.getTitle();
            url = noticeBean.getContent();
            contentType = noticeBean.getContentType();

            viewCount_text.setVisibility(View.VISIBLE);
            likeCount_text.setVisibility(View.VISIBLE);
            likeCount_text.setText("" + noticeBean.getLikeCount());
            viewCount_text.setText("" + noticeBean.getViewCount());


            //点赞
            isFollow = SharedPrefsUtil.getValue(_mActivity, LIKECOUNTBOOLEAN + "_" + id, false);
            Drawable loading_live = getResources().getDrawable(isFollow ? R.drawable.icon_fabulous_true : R.drawable.icon_fabulous_false);
            // setCompoundDrawables draws by the drawable's bounds, so they are set to its
            // intrinsic minimum size first.
            loading_live.setBounds(0, 0, loading_live.getMinimumWidth(), loading_live.getMinimumHeight());
            likeCount_text.setCompoundDrawables(null, loading_live, null, null); //设置上方图标
        }
        toolbar_title.setText(title);

        backIcon.setVisibility(View.VISIBLE);
        initWebView();

        // Views are only reported for logged-in users.
        if (SampleApplicationLike.getInstances().getLogin()) {//是否已经登录
            getAddBrowseOnNext();//浏览
        }

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first steps through pages opened inside the WebView, and leaves the
                // fragment only when there is no history.
                if (webView.canGoBack()) {
                    webView.goBack();//返回上一页面
                } else {
                    pop();
                }
            }
        });
        // Close leaves the fragment at once, whatever the WebView history.
        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);                        //支持JavaScript,Android平台默认不支持JavaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);    //允许JS弹出窗
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);                     //设置内容自适应屏幕大小

        settings.setDomStorageEnabled(true);                        //开启 DOM storage 功能
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);

        //设置支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);                     //隐藏原生缩放控件

        //按内容类型加载
        switch (contentType == null ? "" : contentType) {
            // For NOMAL and RICH_TEXT the url field holds HTML markup that is rendered directly,
            // while LINK treats it as an address to fetch.
            case "NOMAL": //普通网页
                settings.setDefaultTextEncodingName("UTF -8");       //设置编码格式
                // The dimension resolves to pixels and is cut to an int for the default font size.
                settings.setDefaultFontSize((int) (getResources().getDimension(R.dimen.twenty)));
                webView.loadDataWithBaseURL(null, url, "text/html; charset=UTF-8", "utf-8", null);
                break;
            case "RICH_TEXT": // 富文本
                settings.setDefaultTextEncodingName("UTF -8");       //设置编码格式
                webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
                break;
            case "LINK": //超链接
                webView.loadUrl(url);
                break;
        }

        // This client is replaced by the myWebClient set just below, which is the one in use.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebViewClient(new myWebClient());


    }

    /**
     * 设置Web页面的初始大小
     */
    private void setInitialScale() {

        // Picks a scale from the screen width in pixels: 720 gives 180, 480 gives 140, and exactly
        // 300 gives 100 because each test is strictly greater-than.
        int scrollbarWidth = ((WindowManager) _mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        Log.e("width:", "" + scrollbarWidth);
        if (scrollbarWidth > 650) {
            webView.setInitialScale(180);
        } else if (scrollbarWidth > 520) {
            webView.setInitialScale(160);
        } else if (scrollbarWidth > 450) {
            webView.setInitialScale(140);
        } else if (scrollbarWidth > 300) {
            webView.setInitialScale(120);
        } else {
            webView.setInitialScale(100);
        }

        // Scrolls right by half the screen width, for example 360 pixels on a 720-pixel screen.
        int halfWidth = scrollbarWidth / 2;
        webView.scrollTo(halfWidth, 0);

    }


    /**
     * Keeps every link inside this WebView by loading the requested URL itself and returning true.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * 浏览次数+1
     */
    private void getAddBrowseOnNext() {
        // The view report's result is ignored; only a timeout or missing connection shows a toast.
        addBrowseOnNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }
        };

        subscriber = new ProgressSubscriber<>(addBrowseOnNext, _mActivity);
        // The subscriber is built even when id is 0, but no request is sent then.
        if (id != 0) {
            HttpMethods5.getInstance().getNewsViewInfo(subscriber, id);//浏览+1
        }
    }

    /**
     * 点赞
     */
    private SubscriberOnNextListener addFabulousOnNext;
    private Subscriber<HttpResult3> subscriber2;

    /**
     * follow is the state being requested: true calls the like endpoint, false the unlike
     * endpoint.
     */
    private void getFabulousOnNext(boolean follow) {
        addFabulousOnNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult) {
                // The state is saved and shown only after the server accepts it, so a failed
                // request leaves the icon and count as they were.
                NewsDetailsFragment.this.isFollow = follow;
                SharedPrefsUtil.putValue(_mActivity, LIKECOUNTBOOLEAN + "_" + id, isFollow);

                Drawable loading_live = getResources().getDrawable(isFollow ? R.drawable.icon_fabulous_true : R.drawable.icon_fabulous_false);
                loading_live.setBounds(0, 0, loading_live.getMinimumWidth(), loading_live.getMinimumHeight());
                likeCount_text.setCompoundDrawables(null, loading_live, null, null); //设置上方图标

                // Liking adds one to the displayed text. Unliking subtracts one from the
                // displayed text but never goes below 0. For example, with a displayed count of 5,
                // like shows 6 and unlike then shows 5.
                if (noticeBean != null) {
                    if (isFollow) {
                        likeCount_text.setText("" + (Integer.parseInt(likeCount_text.getText().toString()) + 1));
                    } else {
                        if (Integer.parseInt(likeCount_text.getText().toString()) >= 1) {
                            likeCount_text.setText("" + (Integer.parseInt(likeCount_text.getText().toString()) - 1));
                        }
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };

        // Replaced on each tap, so onDestroy can only cancel the latest like request.
        subscriber2 = new ProgressSubscriber<>(addFabulousOnNext, _mActivity);

        if (id != 0) {
            if (follow) {
                HttpMethods5.getInstance().getNewsLikeInfo(subscriber2, id);
            } else {
                HttpMethods5.getInstance().getNewsUnLikeInfo(subscriber2, id);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.likeCount_text: //点赞
                if (SampleApplicationLike.getInstances().getLogin()) {
                    // Asks for the opposite of the last confirmed state; with isFollow false, a
                    // tap sends a like.
                    getFabulousOnNext(!isFollow);
                } else {
                    ToastUtils.showCenterToast("请先登录", 200);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled so a late reply cannot update views or preferences after the
        // fragment is gone.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
