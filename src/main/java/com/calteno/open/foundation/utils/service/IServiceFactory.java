/*
 * Builds an instance of the requested service type, or returns null.
 */
package com.calteno.open.foundation.utils.service;

import androidx.annotation.Nullable;

public interface IServiceFactory {
    @Nullable
    <T> T createService(Class<T> clazz);
}
