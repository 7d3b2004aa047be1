/*
 * Runs a list of interceptors in order. Each chain object stands for one index. Its proceed calls
 * the interceptor at that index and passes a new chain for index+1, so each interceptor decides
 * whether later ones run by calling chain.proceed. safeProceed builds the first chain and turns
 * any Throwable into AssertUtil.fail plus a null result. For example, with two interceptors, calls
 * go from chain 0 to interceptor 0, then chain 1 to interceptor 1. If interceptor 1 also proceeds,
 * index 2 ≥ size 2, which fails with null.
 */
package com.calteno.open.foundation.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;

/**
 * @description 拦截器链入口
 */

public class RealInterceptorChain<Ret, Params> implements Interceptor.Chain<Ret, Params> {

    private final List<Interceptor<Ret, Params>> interceptors;
    private final Params params;
    private final int index;
    private int proceedCount;

    public RealInterceptorChain(List<Interceptor<Ret, Params>> interceptors, int index, Params params) {
        this.interceptors = interceptors;
        this.index = index;
        this.params = params;
    }

    @Nullable
    public static <Ret, Params> Ret safeProceed(@NonNull List<Interceptor<Ret, Params>> interceptors, @Nullable Params params) {
        return safeProceed(interceptors, 0, params);
    }

    @Nullable
    public static <Ret, Params> Ret safeProceed(@NonNull List<Interceptor<Ret, Params>> interceptors, int index, @Nullable Params params) {
        try {
            return new RealInterceptorChain<Ret, Params>(interceptors, index, params).proceed(params);
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
            return null;
        }
    }

    @Override
    public Params params() {
        return params;
    }

    @Nullable
    @Override
    public Ret proceed(Params params) throws Throwable {
        // An empty list hits this at index 0, so safeProceed on an empty list returns null after a
        // failed assertion.
        if (index >= interceptors.size()) {
            AssertUtil.fail("DO NOT call proceed at the last Interceptor#intercept");
            return null;
        }
        proceedCount++;
        // The next chain carries the params passed to proceed, not this chain's own, so an
        // interceptor can replace the params seen by the ones after it.
        RealInterceptorChain<Ret, Params> chain = new RealInterceptorChain<>(interceptors, index + 1, params);
        Interceptor<Ret, Params> current = interceptors.get(index);
        return current.intercept(chain);
    }
}
