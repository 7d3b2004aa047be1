/*
 * On API levels 24 and 25 only, hookToast puts a guard on a Toast's internal message handler. It
 * reads the Toast's mTN object by reflection, takes that object's mHandler, and stores a
 * SafeHandlerWrapper around the original handler. Exceptions thrown while that handler runs a
 * message are then caught. For a null toast, or on any other API level, nothing changes.
 * Reflection failures are caught and sent to TraceUtils.trace with the stack message.
 */
package com.alibaba.android.dingtalkbase.hooktoast;

import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;

public class HookUtil {
    /**
     * When AndroidInstantRuntime.support accepts this object for a method's key, that method
     * forwards the call here and returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * These are written on every hook call, and each call looks them up again. The handler field
     * is looked up on the declared type of mTN.
     */
    private static Field toastTnField;
    private static Field toastHandlerField;

    private static boolean isLegacyToastSdk() {
        boolean shouldHook = false;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34867")) {
            return ((Boolean)ipChange.ipc$dispatch("34867",new Object[]{})).booleanValue();
        }
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            shouldHook = true;
            return shouldHook;
        }
        return shouldHook;
    }

    public static void hookToast(Toast toast) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34859")) {
            ipChange.ipc$dispatch("34859", new Object[]{toast});
        } else if (toast == null) {
        } else {
            if (isLegacyToastSdk()) {
                try {
                    toastTnField = Toast.class.getDeclaredField("mTN");
                    toastTnField.setAccessible(true);
                    toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
                    toastHandlerField.setAccessible(true);
                    Object tn = toastTnField.get(toast);
                    // The original handler is wrapped, not replaced, so the toast's messages still
                    // reach its handleMessage. The wrapper is constructed on the thread that calls
                    // hookToast.
                    toastHandlerField.set(tn, new SafeHandlerWrapper((Handler) toastHandlerField.get(tn)));
                } catch (Throwable e) {
                    TraceUtils.trace("dingtalkbase", "toast", CommonUtils.getStackMsg(e));
                }
            }
        }
    }
}
