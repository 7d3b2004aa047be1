/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.nebula, the maker's web container SDK; a host, not served):
 * tells the app center which mini-app packages ship inside the host app (app id -> asset path).
 */
package com.alipay.mobile.nebula.provider;

import java.util.Map;

public interface H5AppCenterPresetProvider {
    Map<String, String> getPresetAppPackages();
}
