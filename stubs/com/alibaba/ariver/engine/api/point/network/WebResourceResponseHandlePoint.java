/*
 * Stand-in for the Ariver mini-app container (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served). Plain Java so the container's own JS-API handlers can run.
 */
package com.alibaba.ariver.engine.api.point.network;

import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.Map;

/** Told of a resource a page's request got (e.g. an uploaded picture). */
public interface WebResourceResponseHandlePoint extends Extension {
    void onHandleResponse(String url, boolean fromCache, boolean isMainDoc, byte[] data, String mimeType, Map<String, String> headers);
}
