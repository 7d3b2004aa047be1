/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): makes the engine for an app or page type (registered through RVProxy).
 */
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.kernel.api.node.Node;

public interface EngineFactory {
    RVEngine createEngine(String engineType, Node parentNode, String appId);

    String getEngineType(String appType);
}
