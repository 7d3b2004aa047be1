package com.alibaba.android.agua.export.base;

/**
 * Data callback that is meant to be called once: after the first delivery it is dropped.
 */
public abstract class DisposableDataCallback<T> implements IDataCallback<T> {
}
