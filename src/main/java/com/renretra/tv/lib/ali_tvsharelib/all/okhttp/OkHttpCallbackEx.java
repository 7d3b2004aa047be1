/*
 * Adapts OkHttp's Callback so each result is handled first on OkHttp's worker thread and then on
 * the main thread. onFailure and onResponse store the call and response in fields, run
 * handleResponse_workThread, then post a shared Runnable that calls handleResponse_mainThread
 * unless closeObj has run.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.okhttp;

import android.os.Handler;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 扩大OkHttp Callback能力
 * - 发布结果时保证在主线程，省去线程切换的麻烦
 * - 子类实现结果发布接口
 * - 或者在进行网络请求的时候，先处理结果，然后再调用子类的结果处理接口处理结果
 */
public abstract class OkHttpCallbackEx implements Callback {
    /**
     * The no-arg Handler binds to the constructing thread's Looper, which the constructor asserts
     * is the main thread.
     */
    private Handler handler = new Handler();
    protected Call mCall;
    protected Response mResponse;
    private Runnable resultRunner = new Runnable() {
        @Override
        public void run() {
            // Checking closed also stops a runner posted after closeObj, which removeCallbacks
            // could not reach.
            if (!closed) {
                handleResponse_mainThread();
            }
        }
    };
    private boolean closed;

    public OkHttpCallbackEx() {
        AssertEx.logic(ThreadUtil.isMainThread());
    }

    private String tag() {
        return LogEx.tag(this);
    }
    public void closeObj() {
        AssertEx.logic(ThreadUtil.isMainThread());

        closed = true;
        handler.removeCallbacks(resultRunner);
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        LogEx.w(tag(), "call: " + call.request().toString()
                + ", exception: " + e.toString());

        mCall = call;
        // A null mResponse is how the handlers can tell a failure from a response.
        mResponse = null;
        handleResponse_workThread();
        handler.post(resultRunner);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        LogEx.w(tag(), "call: " + call.request().toString()
                + ", response: " + response.toString());

        mCall = call;
        mResponse = response;
        handleResponse_workThread();
        handler.post(resultRunner);
    }

    /**
     * okHttp调用的请求没有办法指定线程，
     * 此回调在工作线程调用。
     */
    @WorkerThread
    protected abstract void handleResponse_workThread();

    /**
     * 本OkHttp发布请求调用回调的函数。
     * 本函数在主线程调用，非常方便使用。
     */
    @MainThread
    protected abstract void handleResponse_mainThread();
}
