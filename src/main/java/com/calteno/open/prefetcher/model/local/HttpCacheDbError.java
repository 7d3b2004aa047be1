/*
 * Annotated monitoring event for the h5 module's prefetch_db_error point, carrying one text
 * dimension named throwable.
 */
package com.calteno.open.prefetcher.model.local;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "h5", point = "prefetch_db_error")
public class HttpCacheDbError {
    @Dim(name = "throwable")
    public final String throwable;

    public HttpCacheDbError(String throwable) {
        this.throwable = throwable;
    }
}
