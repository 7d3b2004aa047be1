/*
 * Stand-in for the content provider of com.alibaba.ariver.resource.api (Ariver, the maker's mini-app container SDK; not served): a mini-app
 * package's files by URL.
 */
package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

public interface ResourceProvider {
    Resource getContent(String url);
}
