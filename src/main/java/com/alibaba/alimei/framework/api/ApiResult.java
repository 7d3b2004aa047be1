/*
 * Carries either an exception or an untyped result back from background work; AbsApiImpl checks
 * the exception first.
 */
package com.alibaba.alimei.framework.api;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;

public class ApiResult<T> {

    public AlimeiSdkException exception = null;
    public Object result = null;

    @Override
    public String toString() {
        return "ApiResult [exception=" + exception + ", result=" + result + "]";
    }

}
