/*
 * Groups two generic callback interfaces of the same shape: success delivers a result, and failure
 * delivers an error code, a message and a throwable.
 */
package com.alibaba.android.teleconf.sdk.observers;

public class ConfObserverCenter {
    public interface OperConfObserver<T> {
        void onOperSuccess(T r);

        void onOperFailed(String errorCode, String errorMsg, Throwable t);
    }

    public interface Callback<T> {
        void onSuccess(T r);

        void onFailed(String errorCode, String errorMsg, Throwable t);
    }
}
