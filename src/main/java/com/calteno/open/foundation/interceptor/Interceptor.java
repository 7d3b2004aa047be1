package com.calteno.open.foundation.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @description 拦截器
 */

public interface Interceptor<Ret, Params> {

    /**
     * 拦截处理，注意在最后一个 Interceptor 中不能调用 {@link Chain#proceed(Object)}！
     */
    @Nullable
    Ret intercept(@NonNull Chain<Ret, Params> chain) throws Throwable;

    /**
     * 拦截器链
     */
    interface Chain<R, Params> {

        /**
         * 传入的参数
         */
        Params params();

        /**
         * 执行正常处理
         */
        R proceed(Params params) throws Throwable;
    }
}
