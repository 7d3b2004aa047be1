/*
 * Stand-in for com.alibaba.ariver.resource.runtime.ResourceContextManager (Ariver, the maker's mini-app container SDK; not served): the
 * resource context of each running mini-app by app id; the container adds one when it loads an
 * app's package.
 */
package com.alibaba.ariver.resource.runtime;

import com.alibaba.ariver.resource.api.ResourceContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceContextManager {
    private static final ResourceContextManager INSTANCE = new ResourceContextManager();
    private final Map<String, ResourceContext> contexts = new ConcurrentHashMap<>();

    public static ResourceContextManager getInstance() {
        return INSTANCE;
    }

    public ResourceContext get(String appId) {
        return appId == null ? null : contexts.get(appId);
    }

    public void put(String appId, ResourceContext context) {
        contexts.put(appId, context);
    }
}
