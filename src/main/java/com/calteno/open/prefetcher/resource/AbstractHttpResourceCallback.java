/*
 * Base callback for fetch outcomes whose hooks do nothing, so subclasses override only the events
 * they need.
 */
package com.calteno.open.prefetcher.resource;

// events for every fetcher task
public abstract class AbstractHttpResourceCallback {
    public void onHttpOk() {
    }

    public void onDataError() {
    }

    public void onMd5Failed() {
    }

    public void onNotModified() {
    }

    /**
     * Shared no-op instance that HttpResourceFetcher uses whenever a caller passes a null
     * callback.
     */
    public static final AbstractHttpResourceCallback EMPTY = new AbstractHttpResourceCallback() {
    };
}
