/*
 * Builds a service instance for a requested class; Services caches non-null results.
 */
package com.alibaba.android.uc.service.base;

public interface IServiceFactory {

    <T> T createService(Class<T> cls);
}
