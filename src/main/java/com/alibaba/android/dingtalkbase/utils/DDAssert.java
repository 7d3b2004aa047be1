/*
 * Turns failed conditions into errors whose severity depends on Doraemon's running mode. Outside
 * MODE_RELEASE, check throws IllegalStateException and fail throws AssertionError. In release,
 * both only write a trace through TraceUtils under the same category and tag. emit and
 * mustInNonUiThread go through check, so they share that split, while log only traces and never
 * throws.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 断言工具类
 *
 * 仅在非正式包才触发exception, 正式包只记录trace
 */

public class DDAssert {
    private static transient IpChange $ipChange;

    private DDAssert() {
    }

    /**
     * 断言，非正式环境抛出IllegalStateException，正式环境记录trace
     *
     * @param condition   需要判断的断言值
     * @param description 相关描述
     */
    public static void check(boolean condition, String description) {
		if(AndroidInstantRuntime.support($ipChange,"56485")){
			$ipChange.ipc$dispatch("56485",new Object[]{condition,description});
			return;
		}

        if (condition) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            // String.valueOf turns a null description into the text "null", so the exception
            // message is never null.
            throw new IllegalStateException(String.valueOf(description));
        } else {
            TraceUtils.trace("DingtalkBase", "DDAssert", description);
        }
    }

    /**
     * 强制断言失败，配合check使用
     *
     * @param description 描述信息
     */
    public static void emit(String description) {
		if(AndroidInstantRuntime.support($ipChange,"56489")){
			$ipChange.ipc$dispatch("56489",new Object[]{description});
			return;
		}

        check(false, description);
    }

    /**
     * 上报遇到的异常
     *
     * @param e 上报的异常
     */
    public static void fail(Throwable e) {
		if(AndroidInstantRuntime.support($ipChange,"56493")){
			$ipChange.ipc$dispatch("56493",new Object[]{e});
			return;
		}

        // A null throwable is ignored in every running mode, before the mode is even read.
        if (e == null) {
            return;
        } else if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            // Only e.toString() is carried into the AssertionError, so the original stack trace is
            // not attached as a cause.
            throw new AssertionError(e.toString());
        } else {
            e.printStackTrace();
            TraceUtils.trace("DingtalkBase", "DDAssert", e.toString());
        }
    }

    /**
     * 输出调试log
     *
     * @param log 日志内容
     */
    public static void log(String log) {
		if(AndroidInstantRuntime.support($ipChange,"56495")){
			$ipChange.ipc$dispatch("56495",new Object[]{log});
			return;
		}

        if (TextUtils.isEmpty(log)) {
            return;
        }
        TraceUtils.trace("DingtalkBase", "DDAssert", log);
    }

    /**
     * 检测是否在非UI线程
     */
    public static void mustInNonUiThread() {
		if(AndroidInstantRuntime.support($ipChange,"56498")){
			$ipChange.ipc$dispatch("56498",new Object[]{});
			return;
		}

        // Passes whenever the calling thread's looper differs from the main looper, which includes
        // threads with no looper, where myLooper returns null.
        check(Looper.getMainLooper() != Looper.myLooper(), "must not in ui thread");
    }
}
