/*
 * Callbacks for one request: the result, completion, or which kind of failure ended it. onNext may
 * throw JSONException.
 */
package com.braveno.app.android.subscribers;

import org.json.JSONException;

/**
 * ProgressSubscriber 把请求结果交给调用者
 */
public interface SubscriberOnNextListener<T> {

    void onNext(T t) throws JSONException;

    void onCompleted();

    void onError();

    void onSocketTimeout();

    void onConnectException();
}
