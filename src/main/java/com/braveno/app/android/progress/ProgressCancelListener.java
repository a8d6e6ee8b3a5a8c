/*
 * Called by ProgressDialogHandler when its cancelable dialog is cancelled.
 */
package com.braveno.app.android.progress;

/**
 * 进度框被取消时回调
 */
public interface ProgressCancelListener {

    void onCancelProgress();
}
