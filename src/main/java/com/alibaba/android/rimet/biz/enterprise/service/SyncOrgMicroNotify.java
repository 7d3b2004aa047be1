/*
 * Turns a received org micro-app sync result into an in-process broadcast with action
 * com.workapp.org.sync, sent through LocalBroadcastManager on the application context. The
 * received list is not inspected, and the progress and exception callbacks do nothing.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;

import java.util.List;

public class SyncOrgMicroNotify implements ApiEventListener<List<OrgMicroAPPObject>> {

    public static final String ORG_MICRO_SYNC_SUCCESS = "org_micro_sync_success";

    @Override
    public void onDataReceived(List<OrgMicroAPPObject> objectList) {
        Context context = DingtalkBase.getInstance().getApplication();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The action differs from the ORG_MICRO_SYNC_SUCCESS constant, so receivers have to
        // register for com.workapp.org.sync.
        Intent intent = new Intent("com.workapp.org.sync");
        localBroadcastManager.sendBroadcast(intent);
    }

    public void onProgress(Object id, int progress) {

    }

    @Override
    public void onException(String code, String reason) {

    }
}
