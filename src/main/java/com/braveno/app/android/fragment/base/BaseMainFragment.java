/*
 * Base fragment for this package's pages. onCreateView inflates the layout that
 * setLayoutResourceID gives, looks up the toolbar title, and then calls setUpView and setUpData in
 * that order, so subclasses can use $ inside both. A loading overlay with loading, empty and
 * connection-failed states is shown or hidden through the Load methods, connectionFailed and
 * hasDate. initLoadView must run first, because it is the only place those views are looked up.
 * onDestroyView clears pending handler work and dismisses the progress dialog.
 */
package com.braveno.app.android.fragment.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braveno.app.android.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment 基类：布局、标题栏、加载状态视图与点击分发
 */
public abstract class BaseMainFragment extends SupportFragment implements View.OnClickListener {

    /** 连接失败后点击重试的回调 */
    public interface onReconnectInface {
        void onReconnect();
    }

    /** 分页：当前页（从 1 开始）与每页条数 */
    protected int page = 1;
    protected int pageSize = 10;
    protected TextView toolbarTitle;

    private View rootView;
    /** 标题栏的返回按钮，setTitle 之后可用 */
    protected ImageView backIcon;
    /**
     * Bound to the looper of the thread that creates the fragment; its queue is emptied in
     * onDestroyView so posted tasks do not run against a destroyed view.
     */
    private final Handler handler = new Handler();
    /**
     * Created on the first call to showProgressBar and reused after that.
     */
    private ProgressDialog progressDialog;

    /**
     * Looked up only in initLoadView; until then every Load method fails with a null reference.
     */
    private View mainLoadLayout, emptyView, loadingView, connectionFailedView;
    private TextView tv_empty_title, tv_empty_content, reconnectText;

    protected abstract int setLayoutResourceID();

    protected void setUpView() {
    }

    protected void setUpData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = setLayoutResourceID();
        // 布局 id 为 0 的页面（如 NullFragment）只是一个空白页
        rootView = layout == 0 ? new FrameLayout(inflater.getContext()) : inflater.inflate(layout, container, false);
        // Null when the layout has no toolbar_title; setTitle checks for that.
        toolbarTitle = $(R.id.toolbar_title);
        setUpView();
        setUpData();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) rootView.findViewById(id);
    }

    /** 按 id 取 TextView */
    public TextView $T(int id) {
        return $(id);
    }

    /**
     * Ids missing from the layout are skipped; the clicks go to onClick, which subclasses may
     * override.
     */
    protected void initClickListener(int... ids) {
        for (int id : ids) {
            View view = $(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public Context getMContext() {
        return _mActivity;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here; an override that does not call super loses the back
        // action.
        if (v.getId() == R.id.back_icon) {
            hideSoftInput();
            pop();
        }
    }

    public void setTitle(String title, boolean hasBack) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
        // Looked up again on each call; the listener sends clicks to onClick, which pops this
        // fragment.
        backIcon = $(R.id.back_icon);
        if (backIcon != null) {
            backIcon.setVisibility(hasBack ? View.VISIBLE : View.GONE);
            backIcon.setOnClickListener(this);
        }
    }

    /** 标题栏左侧再显示一段文字（如当前选择的社区） */
    public void setTitle(String title, boolean hasBack, String leftText) {
        setTitle(title, hasBack);
        TextView left = $(R.id.left_btn);
        if (left != null) {
            left.setText(leftText);
            left.setVisibility(View.VISIBLE);
        }
    }

    public String getCanNotConnectServerStr() {
        return getString(R.string.can_not_connect_server);
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(); the message and the
     * non-cancelable setting are applied only when it is first created.
     */
    public ProgressDialog showProgressBar() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getMContext());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    /**
     * A null loading value throws on unboxing, and every listed view must exist in the layout. The
     * connection-failed view is not touched here.
     */
    public void initLoadView(Boolean loading) {
        mainLoadLayout = $(R.id.main_load_layout);
        emptyView = $(R.id.empty_view);
        tv_empty_title = $(R.id.tv_empty_title);
        tv_empty_content = $(R.id.tv_empty_content);
        loadingView = $(R.id.loading_view);
        connectionFailedView = $(R.id.connection_failed_view);
        reconnectText = $(R.id.reconnect_text);

        // 页面初始化加载
        emptyView.setVisibility(View.GONE);
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            mainLoadLayout.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            mainLoadLayout.setVisibility(View.GONE);
        }
    }

    public void LoadLoading() {
        mainLoadLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        connectionFailedView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void LoadEmpty() {
        // 空视图在加载层里：加载层在列表有过数据后已被 hasDate 隐藏
        mainLoadLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Sets new texts; the no-argument LoadEmpty shows whatever texts were set last.
     */
    public void LoadEmpty(String title, String content) {
        mainLoadLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        tv_empty_title.setText(title);
        tv_empty_content.setText(content);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Reuses the empty view with fixed failure texts.
     */
    public void LoadError() {
        mainLoadLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        tv_empty_title.setText("数据加载失败");
        tv_empty_content.setText("请稍后重试");
        loadingView.setVisibility(View.GONE);
    }

    public void connectionFailed(final onReconnectInface onReconnectInface) {
        connectionFailed(onReconnectInface, true);
    }

    /**
     * @param showLoading 点击重试时是否先显示加载中（为 false 时由回调自行处理）
     */
    public void connectionFailed(final onReconnectInface onReconnectInface, final boolean showLoading) {
        mainLoadLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        connectionFailedView.setVisibility(View.VISIBLE);
        // Each call replaces the listener, so only the latest callback runs. The overlay stays
        // visible until the callback calls hasDate or another Load method.
        reconnectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionFailedView.setVisibility(View.GONE);
                if (showLoading) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                onReconnectInface.onReconnect();
            }
        });
    }

    /**
     * Hiding the parent layout hides all of its states at once.
     */
    public void hasDate() {
        mainLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }
}
