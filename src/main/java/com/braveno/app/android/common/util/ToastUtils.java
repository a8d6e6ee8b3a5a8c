/*
 * Shows toasts of three kinds: plain short and long ones on the global context, a centered one
 * with a caller-chosen duration, and centered custom-view toasts with an icon and text.
 * showShortToastSafe can be called from any thread: it posts to a main-looper Handler when called
 * elsewhere. The other methods create the Toast on the calling thread.
 */
package com.braveno.app.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braveno.app.android.R;
import com.braveno.app.android.utils.Utils;

/**
 * Toast 工具，使用 Utils.getContext() 保存的全局 Context。
 */
public class ToastUtils {

    /**
     * Handler bound to the main looper, shared by every post from background threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShortToast(String msg) {
        // Toast.makeText needs a thread with a Looper, so call this on the main thread; background
        // callers use showShortToastSafe.
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /** 可在任意线程调用，切到主线程再显示 */
    public static void showShortToastSafe(final String msg) {
        // Already on the main thread, so the toast is shown at once instead of being queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showShortToast(msg);
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(msg);
            }
        });
    }

    /**
     * 屏幕居中的 Toast。duration 原样交给 Toast：只有 Toast.LENGTH_LONG 显示长时间，其余值（如 200）都按短时间显示。
     */
    public static void showCenterToast(String msg, int duration) {
        Toast toast = Toast.makeText(Utils.getContext(), msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** 加入购物车成功 */
    public static void imageToastShow(Context context) {
        showImageToast(context, R.drawable.toast_cart_success, context.getString(R.string.toast_add_cart_success));
    }

    /** 关注成功 */
    public static void imageToastShow2(Context context) {
        showImageToast(context, R.drawable.toast_follow_success, context.getString(R.string.toast_follow_success));
    }

    private static void showImageToast(Context context, int imageRes, String text) {
        // Inflating with a null root means the layout's root LayoutParams are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_image, null);
        ((ImageView) view.findViewById(R.id.toast_image)).setImageResource(imageRes);
        ((TextView) view.findViewById(R.id.toast_text)).setText(text);
        Toast toast = new Toast(context.getApplicationContext());
        // The inflated view replaces the default toast layout; duration and position are fixed to
        // short and centered.
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
