package com.alibaba.android.dingtalkbase.utils;

/**
 * 保证对象在应用中的唯一性，避免重复初始化等问题 <br/>
 * Used in
 * <ul>
 * <li>Objects inside Global Environment</li>
 * <li>Objects whose initialization process is heavy</li>
 * <li>Objects that need to keep running in application lifecycle</li>
 * </ul>
 */
public abstract class Singleton<T> {
	
    private T value;

    protected abstract T create();

    /**
     * Creates the value lazily on the first get(), under the instance lock. If create() returns
     * null, it is called again on the next get().
     */
    public final T get() {
        synchronized (this) {
            if (value == null) {
                value = create();
            }
            return value;
        }
    }
}
