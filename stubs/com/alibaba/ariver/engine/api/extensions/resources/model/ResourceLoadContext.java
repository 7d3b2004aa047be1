/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): what a resource load asks for.
 */
package com.alibaba.ariver.engine.api.extensions.resources.model;

import android.net.Uri;

import com.alibaba.ariver.kernel.api.node.Node;

public class ResourceLoadContext {
    public Uri uri;
    public String originUrl;
    public Node sourceNode;
    public boolean isMainDoc;
    public boolean canUseFallback;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ResourceLoadContext context = new ResourceLoadContext();

        public Builder uri(Uri uri) {
            context.uri = uri;
            return this;
        }

        public Builder originUrl(String originUrl) {
            context.originUrl = originUrl;
            return this;
        }

        public Builder sourceNode(Node node) {
            context.sourceNode = node;
            return this;
        }

        public Builder isMainDoc(boolean mainDoc) {
            context.isMainDoc = mainDoc;
            return this;
        }

        public Builder canUseFallback(boolean canUseFallback) {
            context.canUseFallback = canUseFallback;
            return this;
        }

        public ResourceLoadContext build() {
            return context;
        }
    }
}
