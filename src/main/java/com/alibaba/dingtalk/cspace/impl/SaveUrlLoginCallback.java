/*
 * Takes the String result of an earlier call and, once it arrives, asks
 * SpaceNavigator.checkAccountLogin to confirm login, passing a SaveUrlLoginListener that keeps the
 * String and this callback. The listener then does the save with this callback's fields; errors at
 * either step reach the delegate when it is non-null, and progress events are dropped.
 */
package com.alibaba.dingtalk.cspace.impl;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

class SaveUrlLoginCallback implements ApiEventListener<String> {
    private static transient IpChange $ipChange;
    final SpaceInterfaceImpl outer;
    /**
     * Optional: null is allowed, since onException here and in SaveUrlLoginListener test it before
     * forwarding.
     */
    final  ApiEventListener delegate;
    final  Context context;
    final String targetPath;
    final String fileName;

    SaveUrlLoginCallback(SpaceInterfaceImpl outer, Context context, String targetPath,
                         String fileName, ApiEventListener delegate
    ){
        this.outer = outer;
        this.context = context;
        this.targetPath = targetPath;
        this.delegate = delegate;
        this.fileName = fileName;
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57926")) {$ipChange.ipc$dispatch("57926",new Object[]{this, errorCode, errorMsg});return;}
        if(delegate != null){
            delegate.onException(errorCode,errorMsg);
        }
    }

    @Override
    public void onProgress(Object data, int progress) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57929")) {$ipChange.ipc$dispatch("57929",new Object[]{this, data, progress});return;}

    }

    @Override
    public void onDataReceived(String result) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57922")) {$ipChange.ipc$dispatch("57922",new Object[]{this, result});return;}
        // The result string is not used here; it travels in the listener and becomes the save's
        // source.
        SpaceNavigator.checkAccountLogin(new SaveUrlLoginListener(this,result),context);
    }
}
