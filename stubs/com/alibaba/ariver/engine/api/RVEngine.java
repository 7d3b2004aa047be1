/*
 * Stand-in for com.alibaba.ariver.engine.api.RVEngine (Ariver, the maker's mini-app container SDK; not served): a running render engine
 * instance and the node (app) it serves.
 */
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.kernel.api.node.Node;

public interface RVEngine {
    String getEngineType();

    String getInstanceId();

    Node getNode();
}
