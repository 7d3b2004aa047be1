/*
 * Receives the String result of an earlier call and, on success, runs SpaceNavigator's account
 * login check with a SaveUrlAccountListener that carries that String, so the save only continues
 * once the check answers. Failures go to the optional delegate; progress is ignored.
 */
package com.alibaba.dingtalk.cspace.impl;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

class SaveUrlAccountCallback implements ApiEventListener<String> {
    private static transient IpChange $ipChange;
    final SpaceInterfaceImpl outer;
    /**
     * May be null: onException here and in SaveUrlAccountListener checks it before forwarding.
     */
    final  ApiEventListener delegate;
    final  Context context;
    final String targetPath;
    final String fileName;

    SaveUrlAccountCallback(SpaceInterfaceImpl outer,Context context,String targetPath,
                           String fileName,ApiEventListener delegate
    ){
        this.outer = outer;
        this.context = context;
        this.targetPath = targetPath;
        this.delegate = delegate;
        this.fileName = fileName;
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        // When $ipChange supports this method's key, the call is dispatched there and the body
        // below is skipped.
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57498")) {$ipChange.ipc$dispatch("57498",new Object[]{this, errorCode, errorMsg});return;}
        if(delegate != null){
            delegate.onException(errorCode,errorMsg);
        }
    }

    @Override
    public void onProgress(Object data, int progress) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57502")) {$ipChange.ipc$dispatch("57502",new Object[]{this, data, progress});return;}

    }

    @Override
    public void onDataReceived(String result) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57494")) {$ipChange.ipc$dispatch("57494",new Object[]{this, result});return;}
        SpaceNavigator.checkAccountLogin(new SaveUrlAccountListener(this,result),context);
    }
}
