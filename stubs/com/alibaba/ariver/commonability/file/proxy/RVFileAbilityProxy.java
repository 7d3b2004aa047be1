/*
 * Stand-in for com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy (Ariver file ability,
 * the maker's mini-app container SDK; a host, not served): the host's file registry: the signed-in
 * user and local ids given to files, and the local path of a file a page knows by its local id.
 */
package com.alibaba.ariver.commonability.file.proxy;

public interface RVFileAbilityProxy {
    String getUserId();

    String queryLocalIdByPath(String path);

    String queryPathByLocalId(String localId);
}
