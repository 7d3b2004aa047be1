/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * host environment values the engine asks for (the web user agent).
 */
package com.mpaas.mriver.base.proxy;

public interface ExtEnvironmentProxy {
    String getUserAgent();
}
