/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served). The container itself (Mriver) is a host: these are its interfaces.
 */
package com.alibaba.ariver.kernel.api.node;

/**
 * A node of the container tree (app, page); bubbleFindNode walks up to the nearest node of a type.
 */
public interface Node {
    long getNodeId();

    Node getParentNode();

    <T extends Node> T bubbleFindNode(Class<T> type);
}
