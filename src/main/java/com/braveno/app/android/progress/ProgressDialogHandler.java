/*
 * Shows and hides one progress dialog in answer to messages, on the main thread. A caller sends
 * SHOW_PROGRESS_DIALOG to build or reuse the dialog and DISMISS_PROGRESS_DIALOG to close and drop
 * it. Other message codes are ignored by the switch.
 */
package com.braveno.app.android.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程显示（消息 1）和关闭（消息 2）进度框；可取消时，取消进度框会通知 ProgressCancelListener
 */
public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressDialog pd;
    private final Context context;
    private final boolean cancelable;
    private final ProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener,
                                 boolean cancelable) {
        // Bound to the main looper, so handleMessage runs on the main thread whichever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
    }

    private void initProgressDialog() {
        // Built on the first show and reused while it exists, so repeated SHOW messages reuse one
        // dialog.
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setCancelable(cancelable);
            if (cancelable) {
                // The listener is set only when the handler is cancelable. The callback then calls
                // it without a null check, so the listener must be non-null in that case.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mProgressCancelListener.onCancelProgress();
                    }
                });
            }
        }
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    private void dismissProgressDialog() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Dropped so the next show builds a fresh dialog.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
