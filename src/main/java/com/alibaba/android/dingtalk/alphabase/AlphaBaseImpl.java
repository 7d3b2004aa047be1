/*
 * Forwards each quick Wi-Fi connect request to the shared WifiConnector instance, replacing the
 * base class's empty method.
 */
package com.alibaba.android.dingtalk.alphabase;

import unnamed.ConnectRequest;
import unnamed.WifiConnector;

public class AlphaBaseImpl extends AlphaBaseInterface {
    @Override
    public void quickConnectWifi(ConnectRequest request) {
        WifiConnector.getInstance().connect(request);
    }
}
