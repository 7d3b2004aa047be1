/*
 * Waits for an earlier check to succeed, then asks SpaceRPC for the dentry named by its SpaceDo
 * and hands the answer to a SpaceInfoCallback built on this listener. The context, bundle and
 * SpaceDo are kept here because that callback reads them. A failure at this step dismisses the
 * loading dialog and shows the error toast.
 */
package com.alibaba.dingtalk.cspace.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

class SpaceInfoListener extends AlimeiApiListener {
    private static transient IpChange $ipChange;
    final SpaceInterfaceImpl outer;
    final Context context;
    final Bundle bundle;
    final SpaceDo spaceDo;

    SpaceInfoListener(SpaceInterfaceImpl outer,SpaceDo spaceDo,Context context, Bundle bundle){
        this.outer = outer;
        this.spaceDo = spaceDo;
        this.context = context;
        this.bundle = bundle;
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57473")) {$ipChange.ipc$dispatch("57473",new Object[]{this, errorCode, errorMsg});return;}
        ((DingtalkBaseActivity)context).dismissLoadingDialog();
        AndTools.showErrorToast(errorCode, errorMsg);
    }

    @Override
    public void onProgress(Object data, int progress) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57476")) {$ipChange.ipc$dispatch("57476",new Object[]{this, data, progress});return;}
        super.onProgress(data, progress);
    }

    @Override
    public void onDataReceived(Void result) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57470")) {$ipChange.ipc$dispatch("57470",new Object[]{this, result});return;}
        // Uses spaceDo.fileId when it is non-empty, else spaceDo.path: a fileId of "" or null
        // sends the path. The callback is wrapped by EventButler's newCallback as an
        // ApiEventListener bound to the context, which is cast to Activity, so context must be an
        // Activity.
        SpaceRPC.getInstance().infoDentry(spaceDo.spaceId,TextUtils.isEmpty(spaceDo.fileId)? spaceDo.path:spaceDo.fileId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new SpaceInfoCallback(this),ApiEventListener.class,(Activity)context));
    }
}
