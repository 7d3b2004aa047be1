/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * may serve a page's resource (null lets the next provider or the network serve it).
 */
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.resource.api.content.ResourceQuery;

public interface ResourceProviderPoint extends Extension {
    Resource getResource(ResourceQuery query);
}
