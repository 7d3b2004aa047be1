/*
 * Delivers Callback results on the Android main thread. onSuccess and onException capture their
 * arguments in a Runnable and hand it to runOnUiThread. That method either runs the Runnable at
 * once or posts it to a Handler on the main looper.
 */
package com.alibaba.wukong;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * CallBackUtils
 * 回调主线程工具
 */

public class CallbackUtils {

	private static transient IpChange $ipChange;

	/**
	 * Bound to the main looper when the class loads, so every posted Runnable runs on the UI
	 * thread no matter which thread posts it.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper());

	public static <T> void onSuccess(final Callback<T> callback, final T object) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "594")) {
			ipChange.ipc$dispatch("594", new Object[]{callback, object});
			return;
		}
		// A null callback drops the result silently, and nothing is posted.
		if (callback != null) {
			runOnUiThread(new Runnable() {
				private static transient IpChange $ipChange;

				@Override
				public void run() {
					IpChange ipChange2 = $ipChange;
					if (AndroidInstantRuntime.support(ipChange2, "377")) {
						ipChange2.ipc$dispatch("377", new Object[]{this});
						return;
					}
					// Runs on the main thread, using the callback and object captured when
					// onSuccess was called.
					callback.onSuccess(object);
				}
			});
		}
	}
	
	/**
	 * Works like onSuccess, except it forwards the error code and reason strings to the callback's
	 * onException.
	 */
	public static void onException(final Callback<?> callback, final String code, final String reason) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "481")) {
			ipChange.ipc$dispatch("481", new Object[]{callback, code, reason});
			return;
		}
		if (callback != null) {
			runOnUiThread(new Runnable() {
				private static transient IpChange $ipChange;

				@Override
				public void run() {
					IpChange ipChange2 = $ipChange;
					if (AndroidInstantRuntime.support(ipChange2, "295")) {
						ipChange2.ipc$dispatch("295", new Object[]{this});
						return;
					}
					callback.onException(code, reason);
				}
			});
		}
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static void runOnUiThread(Runnable runnable) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "731")) {
			ipChange.ipc$dispatch("731", new Object[]{runnable});
			return;
		}
		// When the caller is already on the main thread, the Runnable runs synchronously, so the
		// callback fires before onSuccess or onException returns; from any other thread it is
		// queued and runs later.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}
}
