/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served). The container itself (Mriver) is a host: these are its interfaces.
 */
package com.alibaba.ariver.kernel.api.node;

public interface NodeAware<T extends Node> {
    void setNode(java.lang.ref.WeakReference<T> node);

    Class<T> getNodeType();
}
