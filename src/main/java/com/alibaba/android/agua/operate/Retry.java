/*
 * Runs a callback repeatedly until it succeeds: retryOnException reruns it while it throws and
 * rethrows the last throwable once attempts run out, and retryOnFalse reruns it while it throws or
 * returns false and then returns false. A function gets retryCount + 1 attempts in total. After
 * each failed attempt the catchException hook receives the throwable and the zero-based attempt
 * index.
 */
package com.alibaba.android.agua.operate;

import com.alibaba.android.agua.util.TraceUtil;

/**
 * 重试/异常捕获
 */

@Deprecated
public class Retry {

    //------------------------------------------------------------------------------------------------------------------
    // 一些定义

    /**
     * 捕获异常后重试
     */
    public abstract static class FuncReturn<T> {
        /**
         * Retries after the first attempt; a negative value throws IllegalStateException, or makes
         * retryOnFalse return false, without calling the function.
         */
        public int retryCount;

        public FuncReturn(int retryCount) {
            this.retryCount = retryCount;
        }

        public abstract T invokeReturn() throws Throwable;

        public void catchException(Throwable e, int currentRetryCount) {}
    }

    public abstract static class Func extends FuncReturn<Void> {
        public Func(int retryCount) {
            super(retryCount);
        }

        public abstract void invoke() throws Throwable;

        @Override
        public Void invokeReturn() throws Throwable {
            // Adapts a void body to the shared retry path by returning null.
            invoke();
            return null;
        }

        @Override
        public void catchException(Throwable e, int currentRetryCount) {}
    }
    //-----------------------------------------------------------------------------------------------------------------
    // function

    private static <T> T invokeWithRetry(FuncReturn<T> f, int retries, Throwable ex) throws Throwable {
        // With retryCount 2 the calls run with retries 2, 1, 0 and then -1, where the last caught
        // throwable is rethrown.
        if (retries < 0) {
            throw ex == null ? new IllegalStateException("retryOnException cause is null") : ex;
        }

        try {
            return f.invokeReturn();
        } catch (Throwable e) {
            // retryCount - retries is the zero-based index of the attempt that just failed.
            f.catchException(e, f.retryCount - retries);
            return invokeWithRetry(f, retries - 1, e);
        }
    }


    private static boolean retryUntilTrue(FuncReturn<Boolean> f, int retries) {
        if (retries < 0) {
            return false;
        }
        boolean result = false;
        try {
            // A null Boolean throws on unboxing and is handled as a failed attempt.
            result = f.invokeReturn();
        } catch (Throwable e) {
            f.catchException(e, f.retryCount - retries);
            TraceUtil.errorAndMonitor("retryOnFalse", e);
            return retryUntilTrue(f, retries - 1);
        }
        if (!result) {
            // A false result is passed to the hook as an IllegalStateException but, unlike a
            // thrown exception, is not sent to TraceUtil.
            f.catchException(new IllegalStateException("execute result is false!"), f.retryCount - retries);
            return retryUntilTrue(f, retries - 1);
        }
        return true;
    }

    /**
     * 失败即重试（捕获所有异常）
     */
    public static <T> T retryOnException(FuncReturn<T> function) throws Throwable {
        return invokeWithRetry(function, function.retryCount, null);
    }


    public static boolean retryOnFalse(Retry.FuncReturn<Boolean> function) {
        return retryUntilTrue(function, function.retryCount);
    }

    /**
     * 无返回值的失败即重试（捕获所有异常）
     */
    public static void retryOnException(Retry.Func function) throws Throwable {
        invokeWithRetry(function, function.retryCount, null);
    }
}
