/*
 * Holds one SplashResourceItemProxy.Builder for reporting a splash resource load, plus the string
 * codes its dimensions take. SplashResourceItem declares those dimensions by annotation, under the
 * same module, point and dimension names that the builder writes.
 */
package com.calteno.open.splashscreen.model;

import androidx.annotation.RestrictTo;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ResourceStatistics {

    /**
     * Values for the has_retry dimension.
     */
    public static final String NOT_RETRY = "0";
    public static final String HAS_RETRY = "1";

    /**
     * Values for the load_status dimension. SUCCESS and HAS_RETRY share the text "1", so its
     * meaning depends on which setter receives it.
     */
    public static final String SUCCESS = "1";
    public static final String FAILED = "2";

    /**
     * Created once per instance, so every call to resourceItemBuilder adds dimensions to the same
     * builder.
     */
    private final SplashResourceItemProxy.Builder itemBuilder;

    public ResourceStatistics() {
        itemBuilder = new SplashResourceItemProxy.Builder();
    }

    public SplashResourceItemProxy.Builder resourceItemBuilder() {
        return itemBuilder;
    }

    @ModulePoint(module = "splashScreen", point = "resource")
    public static class SplashResourceItem {
        @Dim(name = "resource_url")
        public String resourceUrl;
        @Dim(name = "source_id")
        public String sourceId;
        @Dim(name = "load_status")
        public String loadStatus;
        @Dim(name = "has_retry")
        public String hasRetry;
    }

}
