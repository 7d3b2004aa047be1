/*
 * Resolves a resource identifier by name and type within the given context's own package, falling
 * back to the application context when no context is passed.
 */
package com.alibaba.android.uc.service.video.proxy;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.video.interfaces.IResourceConfig;

public class ResourceConfigProxy implements IResourceConfig {
    @Override
    public int getResource(Context context, String name, String type) {
        if (context == null) {
            context = STAppContext.getAppContext();
        }
        Resources resources = context.getResources();
        AssertUtil.mustNotNull(resources);
        // A missing resource yields 0 from getIdentifier, and the same 0 is returned when no
        // Resources object is available.
        return resources == null ? 0 : resources.getIdentifier(name, type, context.getPackageName());
    }
}
