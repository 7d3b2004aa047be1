/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): the result of an engine's setup.
 */
package com.alibaba.ariver.engine.api.bridge.model;

public interface EngineSetupCallback {
    void setupResult(boolean success, String message);
}
