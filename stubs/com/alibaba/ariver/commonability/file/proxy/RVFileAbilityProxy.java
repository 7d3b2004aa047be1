/*
 * Stand-in for the Ariver mini-app container (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served). Plain Java so the container's own JS-API handlers can run.
 */
package com.alibaba.ariver.commonability.file.proxy;

/** The host's file ability: the local path of a file a page knows by its local id. */
public interface RVFileAbilityProxy {
    String queryPathByLocalId(String localId);
}
