/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): reports tracked events of a node (registered through RVProxy).
 */
package com.alibaba.ariver.kernel.api.track;

import com.alibaba.ariver.kernel.api.node.Node;

public interface EventTracker {
    void event(Node node, Event event);
}
