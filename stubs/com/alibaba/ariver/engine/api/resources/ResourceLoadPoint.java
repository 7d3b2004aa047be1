/*
 * Stand-in for the Ariver mini-app engine (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): the extension point that loads a page's resources from its package.
 */
package com.alibaba.ariver.engine.api.resources;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceLoadPoint extends Extension {
}
