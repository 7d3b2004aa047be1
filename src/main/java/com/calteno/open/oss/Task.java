package com.calteno.open.oss;

import androidx.annotation.NonNull;

/**
 * Desc: 请求基类
 */
public interface Task {

    /**
     * 取消请求
     */
    void cancel();

    /**
     * 异步执行请求
     *
     * @param responseCallback 请求回调
     */
    void enqueue(Callback responseCallback);

    /**
     * 判断请求是否取消
     *
     * @return boolean
     */
    boolean isCanceled();

    /**
     * Never null. In RealTask this is the request as last rewritten by the interceptors.
     */
    @NonNull
    OssRequest ossRequest();

    interface Factory {
        @NonNull Task newTask(OssRequest request);
    }
}
