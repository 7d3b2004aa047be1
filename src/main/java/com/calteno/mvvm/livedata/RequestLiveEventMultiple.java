/*
 * Publishes the same request states as RequestLiveEvent, but on a plain MutableLiveData, so every
 * active observer gets each value and a newly subscribed observer receives the latest one. Each
 * RequestEvent is first wrapped in a fresh Event object, and dispatchEvent picks setValue or
 * postValue by thread.
 */
package com.calteno.mvvm.livedata;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.calteno.mvvm.livedata.pojo.Event;
import com.calteno.mvvm.livedata.pojo.RequestEvent;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

// 每次发送的消息都是一个新的对象，使用Event进行了包装
public class RequestLiveEventMultiple<T> extends MutableLiveData<Event<RequestEvent<T>>> {

    /**
     * A new Event is built per dispatch, so two equal RequestEvents still arrive as distinct
     * objects. Posts from background threads are coalesced to the latest value.
     */
    private void dispatchEvent(RequestEvent<T> requestEvent) {
        if (ThreadManager.isMainThread()) {
            setValue(new Event<>(requestEvent));
        } else {
            postValue(new Event<>(requestEvent));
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
     * Failure with no details: code stays 0 and msg stays null.
     */
    public void failure() {
        dispatchEvent(RequestEvent.failure());
    }

    // 请求数据中
    public void loading() {
        dispatchEvent(RequestEvent.loading());
    }
}
