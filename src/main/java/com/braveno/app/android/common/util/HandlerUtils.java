/*
 * Handler helper that holds its listener only through a weak reference and dispatches on the main
 * looper.
 */
package com.braveno.app.android.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 不泄漏宿主的 Handler：只以弱引用持有接收者，宿主被回收后消息直接丢弃。
 */
public class HandlerUtils {

    private HandlerUtils() {
    }

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }

    public static class HandlerHolder extends Handler {
        private final WeakReference<OnReceiveMessageListener> mListenerWeakReference;

        /** 在主线程的 Looper 上处理消息 */
        public HandlerHolder(OnReceiveMessageListener listener) {
            // Messages are handled on the UI thread, whichever thread created the handler.
            super(Looper.getMainLooper());
            // Something else must keep the listener reachable, for example an activity that
            // implements it. An anonymous listener with no other reference can be collected, and
            // its messages are then silently dropped.
            mListenerWeakReference = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            OnReceiveMessageListener listener = mListenerWeakReference.get();
            if (listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }
}
