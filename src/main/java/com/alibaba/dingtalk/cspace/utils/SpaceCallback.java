/*
 * Groups callback shapes: delivering one value, signalling with no value, and success or exception
 * with a code and message.
 */
package com.alibaba.dingtalk.cspace.utils;

public interface SpaceCallback {
    interface SimpleCallback<T> {
        void onNext(T data);
    }

    interface VoidCallback {
        void onNext();
    }

    interface ResultCallback<T> {
        void onSuccess(T t);
        void onException(String code, String msg);
    }
}
