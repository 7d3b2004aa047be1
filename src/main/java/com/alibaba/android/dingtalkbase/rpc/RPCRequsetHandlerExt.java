/*
 * Works like RPCRequestHandler, except that the result type T differs from the listener's type V.
 * Subclasses implement convertDo to turn each successful T into a V. Errors pass through as code
 * and reason strings. Progress and postData already carry a V, so they skip conversion.
 */
package com.alibaba.android.dingtalkbase.rpc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class RPCRequsetHandlerExt<T,V> extends RequestCallback<T> {
    private static transient IpChange $ipChange;

    ApiEventListener<V> listener;

    public RPCRequsetHandlerExt(ApiEventListener<V> listener){
        this.listener = listener;
    }

    @Override
    public void onException(String code, String reason, Throwable exception) {
        if (AndroidInstantRuntime.support($ipChange,"43428")) {
            $ipChange.ipc$dispatch("43428",new Object[]{this,code,reason,exception});
            return;
        }
        if (listener != null) {
            listener.onException(code, reason);
        }
    }

    @Override
    public void onLoadSuccess(T data) {
        if (AndroidInstantRuntime.support($ipChange,"43442")) {
            $ipChange.ipc$dispatch("43442",new Object[]{this,data});
            return;
        }
        // convertDo runs only when a listener is set, so a null listener means no conversion
        // happens.
        if (listener != null) {
            listener.onDataReceived(convertDo(data));
        }
    }

    /**
     * Its return value is exactly what onDataReceived gets; an identity implementation, as in
     * IXueXiAppCSIImpl, forwards the raw result.
     */
    public abstract V convertDo(T data);

    /**
     * Hands an already-converted V straight to the listener, bypassing onLoadSuccess and
     * convertDo.
     */
    public void postData(V data){
        if (AndroidInstantRuntime.support($ipChange,"43449")) {
            $ipChange.ipc$dispatch("43449",new Object[]{this,data});
            return;
        }
        listener.onDataReceived(data);
    }

    public void postException(String code,String reason){
        if (AndroidInstantRuntime.support($ipChange,"43455")) {
            $ipChange.ipc$dispatch("43455",new Object[]{this,code,reason});
            return;
        }
        onException(code,reason,null);
    }

    public void postProgress(int code,V progress){
        if (AndroidInstantRuntime.support($ipChange,"43462")) {
            $ipChange.ipc$dispatch("43462",new Object[]{this,code,progress});
            return;
        }
        listener.onProgress(progress,code);
    }
}
