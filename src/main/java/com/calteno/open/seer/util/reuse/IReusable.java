package com.calteno.open.seer.util.reuse;

/**
 * Should be implemented by reusable element in order to be compatible with ReusablePool
 */
public interface IReusable {
    /**
     * Receives the obtain arguments, for new and reused instances alike.
     */
    void fill(Object... args);

    /**
     * Called on recycle, before the instance can be pooled again.
     */
    void clean();
}
