/*
 * Forwards the RequestCallback outcomes to a single ApiEventListener of the same type given at
 * construction: results, errors and progress all reach that listener. postData and postException
 * let code outside the RPC path report through the same calls, for example when no request can be
 * sent. These calls run on the caller's thread, since they skip the main-looper hand-off in
 * RequestCallback. A null listener turns every forward into a no-op.
 */
package com.alibaba.android.dingtalkbase.rpc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class RPCRequestHandler<T> extends RequestCallback<T> {
    private static transient IpChange $ipChange;

    ApiEventListener<T> listener;

    public RPCRequestHandler(ApiEventListener<T> listener){
        this.listener = listener;
    }

    @Override
    public void onException(String code, String reason, Throwable exception) {
        if (AndroidInstantRuntime.support($ipChange,"43370")) {
            $ipChange.ipc$dispatch("43370",new Object[]{this,code,reason,exception});
            return;
        }
        // The Throwable is dropped here, so the listener sees only the code and reason strings.
        if (listener != null) {
            listener.onException(code, reason);
        }
    }

    @Override
    public void onLoadSuccess(T data) {
        if (AndroidInstantRuntime.support($ipChange,"43379")) {
            $ipChange.ipc$dispatch("43379",new Object[]{this,data});
            return;
        }
        if (listener != null) {
            listener.onDataReceived(data);
        }
    }

    public void postData(T data){
        if (AndroidInstantRuntime.support($ipChange,"43395")) {
            $ipChange.ipc$dispatch("43395",new Object[]{this,data});
            return;
        }
        onLoadSuccess(data);
    }

    public void postException(String code,String reason){
        if (AndroidInstantRuntime.support($ipChange,"43401")) {
            $ipChange.ipc$dispatch("43401",new Object[]{this,code,reason});
            return;
        }
        onException(code,reason,null);
    }

    /**
     * The listener receives the arguments in swapped order, with the progress value first and the
     * int code second.
     */
    public void postProgress(int code,T progress){
        if (AndroidInstantRuntime.support($ipChange,"43408")) {
            $ipChange.ipc$dispatch("43408",new Object[]{this,code,progress});
            return;
        }
        if (listener != null) {
            listener.onProgress(progress,code);
        }
    }
}
