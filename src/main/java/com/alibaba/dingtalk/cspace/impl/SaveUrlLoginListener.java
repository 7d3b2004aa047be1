/*
 * Finishes the save flow started by SaveUrlLoginCallback: when the login check answers, it creates
 * a SpaceSaveUrlManager with the context, the source String, root path "/", the callback's target
 * path and file name, the client id and the delegate, then calls save. A failed check is forwarded
 * to the delegate if one was given.
 */
package com.alibaba.dingtalk.cspace.impl;

import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.managers.SpaceSaveUrlManager;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

class SaveUrlLoginListener extends AlimeiApiListener{
    private static transient IpChange $ipChange;
    final SaveUrlLoginCallback callback;
    final String source;

    SaveUrlLoginListener(SaveUrlLoginCallback callback, String source){
        this.callback = callback;
        this.source = source;
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57915")) {$ipChange.ipc$dispatch("57915",new Object[]{this, errorCode, errorMsg});return;}
        if(callback.delegate != null){
            callback.delegate.onException(errorCode,errorMsg);
        }
    }

    @Override
    public void onDataReceived(Void unused) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57913")) {$ipChange.ipc$dispatch("57913",new Object[]{this, unused});return;}
        // Calls the base listener first, then starts the save.
        super.onDataReceived(unused);
        new SpaceSaveUrlManager(callback.context,source,"/",callback.targetPath,callback.fileName,
                SpaceNavigator.getClientId(),callback.delegate
        ).save();
    }
}
