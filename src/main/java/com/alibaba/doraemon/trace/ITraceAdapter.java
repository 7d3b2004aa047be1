/*
 * Hooks that format a trace entry from time, type, class, method, id and metadata, supply common
 * parameters, and map a module name.
 */
package com.alibaba.doraemon.trace;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ITraceAdapter {

    @Nullable
    String adaptTraceMsg(long time, @NonNull String type, @Nullable String className, @Nullable String methodName, @NonNull String traceId, @NonNull String... metas);

    @Nullable
    String generateCommonParams();

    String adaptModule(@NonNull String module);
}
