/*
 * Creates threads whose task is wrapped in SafeRunnable, so an exception thrown by the task is
 * logged and reported instead of escaping the thread. Each thread is named from the prefix, the
 * type given to the factory and a counter that starts at 1 for each factory instance: a factory
 * built with "io" names its threads Health-io-1, Health-io-2 and so on.
 */
package com.alibaba.health.pedometer.core.proxy.impl;

import androidx.annotation.NonNull;

import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.util.ThrowableHandler;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-pedometerCore")
public class WorkThreadFactory implements ThreadFactory {
    public static final String PREFIX = "Health-";
    /**
     * AtomicInteger keeps the thread numbers unique when newThread is called from several threads
     * at once.
     */
    private AtomicInteger threadNumber = new AtomicInteger(1);
    private String threadType;

    public WorkThreadFactory(String threadType) {
        this.threadType = threadType;
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        return new Thread(new SafeRunnable(threadType,r), PREFIX + threadType + "-" + threadNumber.getAndIncrement());
    }


    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",
            ExportJarName = "unknown",
            Level = "product",
            Product = ":android-phone-wallet-pedometerCore")
    public static class SafeRunnable implements Runnable {
        private Runnable target;
        private String threadType;
        public SafeRunnable(String type,Runnable target) {
            this.target = target;
            this.threadType = type;
        }

        @Override
        public void run() {
            try {
                // Catching Throwable here keeps a failing task from ending the thread with an
                // uncaught exception.
                target.run();
            }catch (Throwable e) {
                HealthLogger.e("WorkThreadFactory","WorkThreadFactory run error: ",e);
                // When ThrowableHandler.handle returns true, the error counts as handled and no
                // pedometer_error event is sent; the tag passed is thread_ followed by the
                // factory's type.
                if (ThrowableHandler.handle(e,"thread_" + threadType)) {
                    return;
                }
                Map<String,Object> args = new HashMap<>();
                args.put("error",e);
                args.put("threadType",threadType);
                UserTraceManager.onEvent("pedometer_error",args,0);
            }
        }
    }
}
