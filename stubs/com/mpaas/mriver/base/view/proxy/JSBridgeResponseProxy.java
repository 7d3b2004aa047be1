/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not
 * served): the host's hook after a JS API answered (its request and result); the container's
 * default logs them.
 */
package com.mpaas.mriver.base.view.proxy;

import com.alibaba.ariver.app.api.Page;

import java.util.Map;

public interface JSBridgeResponseProxy {
    void postHandle(String api, Map<String, String> request, Page page, Map<String, String> result);
}
