/*
 * Lets idle core threads of a ThreadPoolExecutor time out, either on one executor or on every
 * executor held in an object's instance fields or a class's static fields. The field scans pass
 * each executor they find to the four-argument optimize. The one-argument overloads reach the same
 * code with a 3-second keep-alive and enable set to true. Any executor that is not a
 * ThreadPoolExecutor, null included, is left untouched. Each method first asks
 * AndroidInstantRuntime.support about its key and, if it is supported, hands the call to
 * ipc$dispatch and skips its own body.
 */
package com.calteno.open.foundation.utils.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool optimization selection
 */
public final class ThreadPoolOptimizeHelper {
    private static transient IpChange $ipChange;

    public static final long DEFAULT_KEEP_ALIVE_TIME = 3L;
    public static final TimeUnit DEFAULT_UNIT = TimeUnit.SECONDS;


    public static void optimize(@Nullable ExecutorService executorService) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15321")) {
            ipChange.ipc$dispatch("15321", new Object[]{executorService});
            return;
        }
        optimize(executorService, DEFAULT_KEEP_ALIVE_TIME, DEFAULT_UNIT, true);
    }

    public static void optimizeField(@NonNull Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15407")) {
            ipChange.ipc$dispatch("15407", new Object[]{obj});
            return;
        }
        optimizeField(obj, DEFAULT_KEEP_ALIVE_TIME, DEFAULT_UNIT, true);
    }

    public static void optimizeStaticField(Class<?> clazz) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15502")) {
            ipChange.ipc$dispatch("15502", new Object[]{clazz});
            return;
        }
        optimizeStaticField(clazz, DEFAULT_KEEP_ALIVE_TIME, DEFAULT_UNIT, true);
    }




    /**
     * Only switches core-thread timeout and leaves the keep-alive unchanged. Enabling is skipped
     * when the current keep-alive, read in milliseconds, is 0, because
     * allowCoreThreadTimeOut(true) throws for a non-positive keep-alive. A keep-alive below one
     * millisecond also reads as 0 here and is skipped.
     */
    public static void optimize(@Nullable ExecutorService executorService, boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15346")) {
            ipChange.ipc$dispatch("15346", new Object[]{executorService, enable});
            return;
        }
        if (executorService instanceof ThreadPoolExecutor) {
            if (enable) {
                if (((ThreadPoolExecutor) executorService).getKeepAliveTime(TimeUnit.MILLISECONDS) > 0) {
                    ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(enable);
                }
            } else {
                ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(enable);
            }
        }
    }


    /**
     * Scans only fields declared on obj's runtime class, not inherited ones, and only fields whose
     * declared type is ExecutorService or a subtype, so a field typed Object is not reached. A
     * null value fails the instanceof check. An exception on one field is printed and the loop
     * goes on.
     */
    public static void optimizeField(@NonNull Object obj, long keepAliveTime, TimeUnit unit, boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15451")) {
            ipChange.ipc$dispatch("15451", new Object[]{obj, new Long(keepAliveTime), unit, new Boolean(enable)});
            return;
        }
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                if (!Modifier.isStatic(field.getModifiers()) && ExecutorService.class.isAssignableFrom(field.getType())) {
                    Object originObj = ReflectionHelper.getFieldValue(obj, field.getName());
                    if (originObj instanceof ExecutorService) {
                        optimize((ExecutorService) originObj, keepAliveTime, unit, enable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same scan as optimizeField, but over static fields of clazz, read without any instance.
     */
    public static void optimizeStaticField(Class<?> clazz, long keepAliveTime, TimeUnit unit, boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15529")) {
            ipChange.ipc$dispatch("15529", new Object[]{clazz, new Long(keepAliveTime), unit, new Boolean(enable)});
            return;
        }
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            try {
                if (Modifier.isStatic(field.getModifiers()) &&
                        ExecutorService.class.isAssignableFrom(field.getType())) {
                    Object originObj = ReflectionHelper.getStaticFieldValue(clazz, field.getName());
                    if (originObj instanceof ExecutorService) {
                        optimize((ExecutorService) originObj, keepAliveTime, unit, enable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void optimize(@Nullable ExecutorService executorService, long keepAliveTime,
                                TimeUnit timeUnit, boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15358")) {
            ipChange.ipc$dispatch("15358", new Object[]{executorService, new Long(keepAliveTime), timeUnit, new Boolean(enable)});
            return;
        }
        if (executorService instanceof ThreadPoolExecutor) {
            // Order matters here. When enabling, the positive keep-alive is set before
            // allowCoreThreadTimeOut(true) checks it. When disabling, core timeout is switched off
            // first, because setKeepAliveTime rejects 0 while core timeout is allowed. Enabling
            // with keepAliveTime 0 or less changes nothing.
            if (enable) {
                if (keepAliveTime > 0) {
                    ((ThreadPoolExecutor) executorService).setKeepAliveTime(keepAliveTime, timeUnit);
                    ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
                }
            } else {
                ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(false);
                ((ThreadPoolExecutor) executorService).setKeepAliveTime(keepAliveTime, timeUnit);
            }
        }
    }
}
