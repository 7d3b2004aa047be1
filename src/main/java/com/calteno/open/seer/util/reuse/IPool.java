package com.calteno.open.seer.util.reuse;

/**
 * Contract for handing out IReusable instances and taking them back for reuse.
 */
public interface IPool {
    /**
     * @param tClass reusable class to obtain in pool
     * @param <T>    type of reusable
     * @return T reusable
     */
    <T extends IReusable> T obtain(Class<T> tClass, Object... args);

    /**
     * @param reusable to recycle
     * @param <T>      type of reusable class
     */
    <T extends IReusable> void recycle(T reusable);
}
