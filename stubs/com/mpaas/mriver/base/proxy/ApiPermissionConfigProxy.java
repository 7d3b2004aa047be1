/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * supplies the table of bridge actions that need a native permission.
 */
package com.mpaas.mriver.base.proxy;

import com.mpaas.mriver.base.permission.Config;

import java.util.List;

public interface ApiPermissionConfigProxy {
    List<Config> getConfigurationList();
}
