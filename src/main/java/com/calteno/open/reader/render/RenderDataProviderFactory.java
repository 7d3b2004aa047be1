/*
 * Builds a render data provider and hands it out only if its init succeeds. A failed provider is
 * destroyed before null is returned, so callers must check for null.
 */
package com.calteno.open.reader.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.athena.AthenaBook;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.reader.api.render.IRenderDataProvider;

/**
 * Render data provider factory
 */
public class RenderDataProviderFactory {

    public static final IRenderDataProvider create(@NonNull AthenaBook book, @Nullable String bookId, @Nullable String addSet,
                                                   @Nullable String bookRoot,
                                                   boolean isOnlineRender) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11800")) {
            return (IRenderDataProvider) ipChange.ipc$dispatch("11800", new Object[]{book, bookId, addSet, bookRoot, Boolean.valueOf(isOnlineRender)});
        }
        RenderDataProvider provider = new RenderDataProvider();
        // All five arguments go straight to init; the annotations say that only book must be
        // non-null.
        if (provider.init(book, bookId, addSet, bookRoot, isOnlineRender)) {
            return provider;
        }
        // Destroying the provider frees whatever a partial init set up, since the instance never
        // reaches the caller.
        provider.destroy();
        return null;
    }

    private static transient IpChange $ipChange;
}
