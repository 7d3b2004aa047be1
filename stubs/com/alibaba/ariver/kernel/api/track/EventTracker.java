/*
 * Stand-in for com.alibaba.ariver.kernel.api.track.EventTracker (Ariver, the maker's mini-app container SDK; not served): the tracker proxy
 * that records an event against a node (app or page).
 */
package com.alibaba.ariver.kernel.api.track;

import com.alibaba.ariver.kernel.api.node.Node;

public interface EventTracker {
    void event(Node node, Event event);
}
