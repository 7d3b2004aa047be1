/*
 * Probe handler contract: code() selects it, type() drives JSON parsing, notify() receives the
 * value.
 */
package com.alibaba.android.rimet.adapter.lwp.probe;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.lang.reflect.Type;

public interface IProbeObserver<T> {
    int code();

    Type type();

    @WorkerThread
    void notify(@Nullable T t);
}
