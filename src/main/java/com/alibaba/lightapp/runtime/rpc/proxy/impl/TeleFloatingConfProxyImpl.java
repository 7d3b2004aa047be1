/*
 * Forwards startShowFloating to the TelConfInterface singleton without state or checks.
 */
package com.alibaba.lightapp.runtime.rpc.proxy.impl;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.lightapp.runtime.rpc.proxy.TeleFloatingConfProxy;

public class TeleFloatingConfProxyImpl implements TeleFloatingConfProxy {

    @Override
    public void startShowFloating(){
        TelConfInterface.getInstance().startShowFloating();
    }
}
