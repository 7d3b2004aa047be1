/*
 * Forwards both quick-call methods to the TelConfInterface singleton with the arguments in the
 * same order and the listener unchanged, so the result arrives from there.
 */
package com.alibaba.lightapp.runtime.rpc.proxy.impl;

import android.app.Activity;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.lightapp.runtime.rpc.proxy.TeleConfQuickCallProxy;

import java.util.List;

import unnamed.DataCallback;
import unnamed.QuickCallResult;

public class TeleConfQuickCallProxyImpl implements TeleConfQuickCallProxy{

    @Override
    public void quickCall(Activity activity, String phoneNumber,DataCallback<Integer> listener){
        TelConfInterface.getInstance().quickCall(activity, phoneNumber, listener);
    }

    @Override
    public void quickCallList(Activity activity, String phoneNumber, Long uid,String title, String content, String agentId,
                           String corpId,  List<Integer> list, DataCallback<QuickCallResult> listener){
        TelConfInterface.getInstance().quickCallList(activity, phoneNumber, uid, title, content, agentId, corpId, list, listener);
    }


}
