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

    /** The text encoding of the content, or null when it is not text or not known. */
    default String getEncoding() {
        return null;
    }

    /** Where the content comes from (the app's package unless said otherwise). */
    default ResourceSourceType getSourceType() {
        return ResourceSourceType.PACKAGE;
    }
}
