/*
 * Bridges BaseCallbackProxy results into an RxJava Observer and serves as the Disposable that
 * observer receives. onSubscribe must run before any result arrives, because onError and
 * onResponse use the stored observer without a null check. A response only produces onNext; this
 * class never calls onComplete.
 */
package com.alibaba.android.uc.base.request;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

/**
 * 包装了一层CallbackProxy，上层dispose后不会再回调onError，也不会触发onNext。
 */
public class CallbackProxy extends BaseCallbackProxy<LwpResponse> implements Disposable {

    /**
     * Volatile because dispose may be called on a different thread from the one delivering
     * results.
     */
    private volatile boolean disposed;

    private Observer<? super Response<JSONObject>> observer;

    @Override
    public void dispose() {
        this.disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
        if (disposed) {
            return;
        }

        // The wrapper Error is kept inside ResponseException, so subscribers can get it back with
        // getError.
        observer.onError(new ResponseException(error));
    }

    @Override
    public void onResponse(Response<JSONObject> response) {
        if (disposed) {
            return;
        }

        observer.onNext(response);
    }

    public void onSubscribe(Observer<? super Response<JSONObject>> observer) {
        this.observer = observer;

        observer.onSubscribe(this);
    }
}
