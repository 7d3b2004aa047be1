/*
 * Forwards both TeleConfDataProxy queries straight to the TelConfInterface singleton, handing the
 * isOpenBizCall listener over unchanged so its result arrives from there.
 */
package com.alibaba.lightapp.runtime.rpc.proxy.impl;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.lightapp.runtime.rpc.proxy.TeleConfDataProxy;

import unnamed.DataCallback;

public class TeleConfDataProxyImpl implements TeleConfDataProxy {

    @Override
    public boolean isConfOnGoing(){
        return TelConfInterface.getInstance().isConfOnGoing();
    }

    @Override
    public void isOpenBizCall(String corpId,DataCallback<Boolean> listener){
        TelConfInterface.getInstance().isOpenBizCall(corpId, listener);
    }
}
