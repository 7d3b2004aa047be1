/*
 * Helpers for finding out which thread is running and for moving work onto Android's main thread.
 * The thread checks compare the current Looper or thread with the main Looper.
 * runOnUiThread(Runnable) runs the task inline when already on the main thread and otherwise posts
 * it to one static Handler tied to the main Looper. runOnUiThread(SerializeCallback) wraps a
 * callback so that its onComplete and onFailed are both routed through the Runnable overload. A
 * background producer can therefore complete it from any thread.
 */
package com.alibaba.doraemon.utils;

import android.os.Handler;
import android.os.Looper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CallbackUtils {
    private static transient IpChange $ipChange;
    /**
     * Built at class load from the main Looper, so a post from any thread lands in the main
     * thread's message queue; every cross-thread runOnUiThread call shares it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 回调是否在后台线程
     */
    public static boolean isOnBackgroundThread() {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5102")) {
            return (Boolean) ipChange.ipc$dispatch("5102", new Object[0]);
        }

        // Defined as the negation of isOnUiThread, so any thread other than the main one counts as
        // background, including a thread with no Looper.
        return !isOnUiThread();
    }

    /**
     * 回调是否在UI线程
     */
    public static boolean isOnUiThread() {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5159")) {
            return (Boolean) ipChange.ipc$dispatch("5159", new Object[0]);
        }

        // Looper.myLooper() is null on a thread that never prepared a Looper, which compares
        // unequal here and gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程运行，已在主线程时直接执行
     *
     * @param runnable 为null时忽略
     */
    public static void runOnUiThread(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5235")) {
            ipChange.ipc$dispatch("5235", new Object[]{runnable});
            return;
        }

        if (runnable == null) {
            return;
        }
        // Compares threads rather than Loopers. On the main thread the runnable finishes before
        // this method returns; elsewhere it is queued and runs later.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * 在UI线程运行Callback
     */
    public static SerializeCallback runOnUiThread(final SerializeCallback callback) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5296")) {
            return (SerializeCallback) ipChange.ipc$dispatch("5296", new Object[]{callback});
        }

        // Creating the wrapper invokes nothing; the given callback is captured and reached only
        // when the wrapper's onComplete or onFailed is called.
        SerializeCallback foreCallback = new SerializeCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onComplete(final Object data) {

                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "7570")) {
                    ipChange.ipc$dispatch("7570", new Object[]{this, data});
                    return;
                }

                // data is final so the anonymous Runnable can capture it; this goes to the
                // Runnable overload, which runs inline on the main thread and posts otherwise.
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "10364")) {
                            ipChange.ipc$dispatch("10364", new Object[]{this});
                            return;
                        }

                        // The captured callback is not checked for null, so a null callback throws
                        // here on the main thread, not when the wrapper was made.
                        callback.onComplete(data);
                    }
                });
            }

            @Override
            public void onFailed() {

                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "7661")) {
                    ipChange.ipc$dispatch("7661", new Object[]{this});
                    return;
                }

                // Failure takes the same path as completion, so both outcomes reach the callback
                // on the main thread.
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {

                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "8782")) {
                            ipChange.ipc$dispatch("8782", new Object[]{this});
                            return;
                        }

                        callback.onFailed();
                    }
                });
            }
        };

        return foreCallback;
    }
}
