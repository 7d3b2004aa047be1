/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served). The container itself (Mriver) is a host: these are its interfaces.
 */
package com.alibaba.ariver.kernel.api.node;

/**
 * A node that carries typed data (e.g. the app's model).
 */
public interface DataNode extends Node {
    <T> T getData(Class<T> type);

    <T> void setData(Class<T> type, T data);
}
