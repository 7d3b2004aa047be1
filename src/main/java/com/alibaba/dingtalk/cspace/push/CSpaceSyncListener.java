/*
 * Listens for sync events and handles onTooLong2 by acknowledging it and resetting CSpace
 * notification state.
 */
package com.alibaba.dingtalk.cspace.push;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.datasource.impl.DataSourceImpl;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * CSpace 同步状态监听
 *
 */
public class CSpaceSyncListener implements SyncEventListener {
    private static transient IpChange $ipChange;
    private String tag = "CSpaceSyncListener";

    public CSpaceSyncListener() {
    }

    @Override
    public void onTooLong2(SyncAck ack) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63657")) {
            ipChange.ipc$dispatch("63657", new Object[]{this, ack});
            return;
        }
        // After the ack, updateCoFolderNewInfo gets null for both lists rather than empty ones.
        // The ads flag is then set and the same ads broadcast action as in CSpaceSyncHandler is
        // sent. The cooperation flag and its broadcast are not touched here.
        ack.success();
        TraceUtils.trace("CSpace", tag, "CSpaceSyncListener onTooLong2");
        DataSourceImpl.getInstance().updateCoFolderNewInfo(null, null);
        PreferenceUtils.setUserBoolean("pref_key_ads_new_show", true);
        Intent intent = new Intent("com.alibaba.dingtalk.space.ads.new");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }
}
