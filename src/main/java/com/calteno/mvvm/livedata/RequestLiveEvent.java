/*
 * Publishes request states (success, placeholder, failure, loading) as RequestEvent objects
 * through the single-delivery SingleLiveEvent. Each public method builds one event with the
 * matching RequestEvent factory and passes it to dispatchEvent. SingleLiveEvent then marks the
 * value pending, so an observer consumes it only once.
 */
package com.calteno.mvvm.livedata;

import androidx.annotation.Nullable;

import com.calteno.mvvm.livedata.pojo.RequestEvent;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

// 处理LiveData粘性事件的问题
public class RequestLiveEvent<T> extends SingleLiveEvent<RequestEvent<T>> {

    /**
     * setValue may only run on the main thread, so other threads use postValue. LiveData keeps
     * only the latest posted value, so several posts before the main thread runs deliver just the
     * last event.
     */
    private void dispatchEvent(RequestEvent<T> requestEvent) {
        if (ThreadManager.isMainThread()) {
            setValue(requestEvent);
        } else {
            postValue(requestEvent);
        }
    }

    // 获取数据成功
    public void success(@Nullable T data) {
        dispatchEvent(RequestEvent.success(data));
    }

    // 使用placeholder事件占位
    public void placeholder(@Nullable T data) {
        dispatchEvent(RequestEvent.placeholder(data));
    }

    // 请求数据失败
    public void failure(int code, @Nullable String msg) {
        dispatchEvent(RequestEvent.failure(code, msg));
    }

    // 请求数据失败，不带msg信息
    public void failure(int code) {
        dispatchEvent(RequestEvent.failure(code));
    }

    // 请求数据失败，不带code信息
    public void failure(@Nullable String msg) {
        dispatchEvent(RequestEvent.failure(msg));
    }

    /**
     * Neither code nor message is given, so the event carries code 0 and a null msg.
     */
    public void failure() {
        dispatchEvent(RequestEvent.failure());
    }

    // 请求数据中
    public void loading() {
        dispatchEvent(RequestEvent.loading());
    }
}
