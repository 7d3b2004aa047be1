/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * where a resource served to a page comes from.
 */
package com.alibaba.ariver.engine.api.resources;

public enum ResourceSourceType {
    PACKAGE,
    NETWORK,
    FALLBACK
}
