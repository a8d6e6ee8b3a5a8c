/*
 * RxJava subscriber that wraps a SubscriberOnNextListener and drives a progress dialog through a
 * ProgressDialogHandler. On start it posts a show message. On completion or error it posts one
 * dismiss message and then forwards the outcome to the listener. Errors are sorted by type and
 * then by exact message text. That text decides whether the user is logged out and sent to
 * LoginActivity, an EventBus event is posted, or an error alert is shown. Cancelling the dialog
 * unsubscribes this subscriber.
 */
package com.braveno.app.android.subscribers;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.event.StartEventDeletedefault;
import com.braveno.app.android.progress.ProgressCancelListener;
import com.braveno.app.android.progress.ProgressDialogHandler;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import rx.Subscriber;

/**
 * 用于在Http请求开始时，自动显示一个ProgressDialog
 * 在Http请求结束是，关闭ProgressDialog
 * 调用者自己对请求数据进行处理
 */
public class ProgressSubscriber<T> extends Subscriber<T>
        implements ProgressCancelListener {

    /**
     * onCompleted and onError call this listener without a null check, so it must be non-null
     * before a terminal event arrives; only onNext tolerates null.
     */
    private SubscriberOnNextListener mSubscriberOnNextListener;
    /**
     * 弹窗处理
     **/
    private ProgressDialogHandler mProgressDialogHandler;
    /**
     * Used as the Context for alert dialogs and for the login Intent, and finished when the login
     * has expired.
     */
    private SupportActivity context;

    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, SupportActivity context){
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        // The handler receives this subscriber as its ProgressCancelListener, which is how a
        // cancelled dialog reaches onCancelProgress.
        mProgressDialogHandler = new ProgressDialogHandler(context, this, true );
    }

    /**
     * No handler is created here, so the null checks in showProgressDialog and
     * dismissProgressDialog turn both into no-ops and no dialog appears.
     */
    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, SupportActivity context, boolean showProgress){
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
    }

    /**
     * 显示Dialog
     */
    private void showProgressDialog(){
        if (mProgressDialogHandler != null) {
            // The show request is posted as a message, so the dialog work runs on the handler's
            // looper thread rather than the thread that delivers onStart.
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    /**
     * 隐藏Dialog
     */
    private void dismissProgressDialog(){
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();

            // Clearing the handler after the first dismiss means any later dismiss or show call
            // sends nothing, so at most one dismiss message is posted per subscriber.
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
        // The dialog is dismissed before the listener runs, so listener code sees the progress
        // dialog already on its way out.
        mSubscriberOnNextListener.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        // Timeouts are checked first and connection failures second; only other errors reach
        // onError and the message matching below.
        if (e instanceof SocketTimeoutException) {
            mSubscriberOnNextListener.onSocketTimeout();
        } else if (e instanceof ConnectException) {
            mSubscriberOnNextListener.onConnectException();
        }else {
            mSubscriberOnNextListener.onError();
            //用户登录凭证过期，请重新登录
            if ("用户登录已过期，请重新登录!".equals(e.getMessage())) {
                // Logs the user out, opens LoginActivity from the current activity and finishes
                // that activity, in this order.
                SampleApplicationLike.getInstances().logOut();
                context.startActivity(new Intent(context, LoginActivity.class));
                context.finish();
            } else if("未绑定房屋,请绑定".equals(e.getMessage())) {
                // 未绑定房屋时不弹窗
            } else if ("您不是该房产的业主，无权操作。".equals(e.getMessage())){
                // The event is posted before the alert, so subscribers to StartEventDeletedefault
                // react even if no new alert is shown.
                EventBus.getDefault().post(new StartEventDeletedefault());
                // A new alert is built only when none exists or the previous one is no longer
                // showing, so errors arriving while an alert is visible do not stack more alerts.
                if (sweetAlertDialog == null) {
                    sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("异常").setContentText("" + e.getMessage())
                            .setConfirmText("关闭")
                            .show();
                } else if (sweetAlertDialog != null && !sweetAlertDialog.isShowing()) {
                    sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("异常").setContentText("" + e.getMessage())
                            .setConfirmText("关闭")
                            .show();
                }
            } else {
                // Same reuse rule as the branch above, applied to every unmatched message; a null
                // message shows as the text "null".
                if (sweetAlertDialog == null) {
                    sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("异常").setContentText("" + e.getMessage())
                            .setConfirmText("关闭")
                            .show();
                } else if (sweetAlertDialog != null && !sweetAlertDialog.isShowing()) {
                    sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("异常").setContentText("" + e.getMessage())
                            .setConfirmText("关闭")
                            .show();
                }
            }
        }
    }

    /**
     * Holds the last alert this subscriber built, so the isShowing checks in onError can see it.
     */
    private SweetAlertDialog sweetAlertDialog;

    @Override
    public void onNext(T t) {
        // A JSONException thrown by the listener is printed and swallowed here, so it does not
        // turn into an onError call and the stream continues.
        if (mSubscriberOnNextListener != null){
            try {
                mSubscriberOnNextListener.onNext( t);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * 取消ProgressDialog的时候，取消对observable的订阅，同时也取消了http请求
     */
    @Override
    public void onCancelProgress() {
        // The guard skips unsubscribing when the subscription has already ended, for example after
        // a terminal event.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }


}
