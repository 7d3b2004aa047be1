/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): told once a back press is handled.
 */
package com.alibaba.ariver.engine.api.bridge.model;

public interface GoBackCallback {
    void afterProcess(boolean intercepted);
}
