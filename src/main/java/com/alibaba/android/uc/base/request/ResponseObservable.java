/*
 * An Observable whose subscription attaches the observer to its single CallbackProxy and then runs
 * the supplied RequestTask. The caller hands getCallbackProxy to the request layer and must call
 * setRequestTask before subscribing. The proxy then turns request results into onNext or onError
 * calls on that observer.
 */
package com.alibaba.android.uc.base.request;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import org.json.JSONObject;

public class ResponseObservable extends Observable<Response<JSONObject>> {
    /**
     * One proxy per observable, so subscribing twice replaces the observer the proxy reports to.
     */
    private final CallbackProxy callbackProxy = new CallbackProxy();

    private RequestTask requestTask;

    public BaseCallbackProxy<LwpResponse> getCallbackProxy() {
        return callbackProxy;
    }

    public ResponseObservable setRequestTask(RequestTask requestTask) {
        this.requestTask = requestTask;

        return this;
    }

    @Override
    protected void subscribeActual(@NonNull Observer<? super Response<JSONObject>> observer) {
        // The proxy is attached before the task runs, so results delivered synchronously during
        // run already find the observer set.
        callbackProxy.onSubscribe(observer);

        // A null requestTask throws a NullPointerException here, after onSubscribe has already
        // been delivered.
        requestTask.run(observer);
    }

    public interface RequestTask {
        void run(@NonNull Observer<? super Response<JSONObject>> observer);
    }
}
