/*
 * Base service whose init and quickConnectWifi both do nothing. getInterfaceImpl asks
 * ServiceLocator for the registered AlphaBaseInterface, so callers run whatever override that
 * instance provides.
 */
package com.alibaba.android.dingtalk.alphabase;

import android.app.Application;

import unnamed.BaseService;
import unnamed.ConnectRequest;
import unnamed.ServiceLocator;

public class AlphaBaseInterface extends BaseService {
    public static AlphaBaseInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(AlphaBaseInterface.class);
    }

    @Override
    public void init(Application app) {

    }

    public void quickConnectWifi(ConnectRequest config) {
    }
}
