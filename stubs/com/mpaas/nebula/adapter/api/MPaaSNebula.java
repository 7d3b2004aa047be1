/*
 * Stand-in for com.mpaas.nebula.adapter.api.MPaaSNebula (Nebula mini-app container, the maker's SDK;
 * a host, not served): gives the container's app center, i.e. the H5AppProvider registered through
 * H5Utils.setProvider (null when the host has none).
 */
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

public class MPaaSNebula {
    private static final MPaaSNebula INSTANCE = new MPaaSNebula();

    public static MPaaSNebula getInstance() {
        return INSTANCE;
    }

    public H5AppProvider getH5AppProvider() {
        Object provider = H5Utils.getProvider(H5AppProvider.class.getName());
        return provider instanceof H5AppProvider ? (H5AppProvider) provider : null;
    }
}
