/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * a resource served to a page instead of the network.
 */
package com.alibaba.ariver.engine.api.resources;

import java.io.InputStream;

public interface Resource {
    String getUrl();

    String getMimeType();

    byte[] getBytes();

    InputStream getStream();
}
