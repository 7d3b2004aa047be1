/*
 * Receives device sync data of type UpstreamTokenEventModel but only signals that it arrived: the
 * payload list is never read, and other components learn of it through a local broadcast.
 */
package com.alibaba.android.user.push;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.user.idl.models.UpstreamTokenEventModel;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

/**
 * 上行短信同步数据的处理入口
 */

public class UpstreamSMSHandler extends SyncDataHandler<UpstreamTokenEventModel> {
    public UpstreamSMSHandler() {
        super(SyncType.SYNC_DEVICE,
             5051,
             UpstreamTokenEventModel.class);
    }

    @Override
    public void onReceived(List<UpstreamTokenEventModel> data, SyncAck callback) {
        // The sync is acknowledged first, so the trace and broadcast below do not affect whether
        // the data counts as delivered.
        callback.success();

        // 并且发出广播通知相关对象处理相关数据
        UserTraceUtil.traceRegister("UpstreamSMSHandler has received data");
        Intent intent = new Intent("action_key_upstream_sms_arrive");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                .sendBroadcast(intent);
    }
}
