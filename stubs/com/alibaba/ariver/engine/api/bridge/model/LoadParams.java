/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): the url a render loads.
 */
package com.alibaba.ariver.engine.api.bridge.model;

public class LoadParams {
    public String url;
}
