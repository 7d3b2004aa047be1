/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): the script worker of an app.
 */
package com.alibaba.ariver.engine.api;

public interface Worker {
    void setRenderReady();
}
