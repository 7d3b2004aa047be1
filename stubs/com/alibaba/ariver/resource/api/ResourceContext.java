/*
 * Stand-in for com.alibaba.ariver.resource.api.ResourceContext (Ariver, the maker's mini-app container SDK; not served): the resources of one
 * running mini-app: its package content.
 */
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.content.ResourceProvider;

public class ResourceContext {
    private ResourceProvider contentProvider;

    public ResourceProvider getContentProvider() {
        return contentProvider;
    }

    public void setContentProvider(ResourceProvider contentProvider) {
        this.contentProvider = contentProvider;
    }
}
