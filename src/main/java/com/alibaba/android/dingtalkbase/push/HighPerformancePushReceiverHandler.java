/*
 * Receives lists of push messages through the ReceiverMessageHandler base class, constructed with
 * "biz/power_push". onReceived acknowledges each batch first and then walks its messages. For each
 * non-null message it records a receive event and passes topic id, message id, biz id and content
 * to HighPerformancePushCenter.notifyHandlers.
 */
package com.alibaba.android.dingtalkbase.push;

import com.alibaba.android.dingtalkbase.push.model.PushMillionMessageIDLModel;
import com.alibaba.android.dingtalkbase.push.model.PushMillionMessageListIDLModel;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Iterator;

public class HighPerformancePushReceiverHandler extends ReceiverMessageHandler<PushMillionMessageListIDLModel> {
    private static transient IpChange $ipChange;

    public HighPerformancePushReceiverHandler() {
        super("biz/power_push", PushMillionMessageListIDLModel.class);
    }

    /**
     * Counting-only event: module hp_push, point receive, topicId and bizId dimensions, and an
     * empty measure set.
     */
    private void reportReceive(String topicId, String bizId) {
        if (AndroidInstantRuntime.support($ipChange, "41467")) {
            $ipChange.ipc$dispatch("41467", new Object[]{this, topicId, bizId});
            return;
        }

        MonitorTarget target = new MonitorTarget();
        target.setModule("hp_push");
        target.setPoint("receive");
        HashMap<String, String> dimensions = new HashMap<>(8);
        dimensions.put("topicId", topicId);
        dimensions.put("bizId", bizId);
        DimensionSet dimensionSet = DimensionSet.create(dimensions);
        target.setMeasureSet(MeasureSet.create(new HashMap<String, Double>(4)));
        target.setDimensionSet(dimensionSet);
        Seer.getMonitorTracker().monitor(target);
    }

    @Override
    public void onReceived(PushMillionMessageListIDLModel messageList, AckCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "41481")) {
            $ipChange.ipc$dispatch("41481", new Object[]{this, messageList, callback});
            return;
        }

        try {
            // The ack goes out before any message is handled, so a null batch or a later failure
            // is still acknowledged.
            callback.success();
            TraceUtilsV2.pushInfo(HPConstants.TAG, HPPushTraceUtils.getMsg("onReceived hp push"));
            if (messageList == null) {
                return;
            }
            // A null inner list throws here and lands in the catch below.
            Iterator iterator = messageList.pushMillionMessageIDLModelList.iterator ();
            while(iterator.hasNext()) {
                PushMillionMessageIDLModel hpPushModel = (PushMillionMessageIDLModel) iterator.next();
                if(hpPushModel == null) {
                    TraceUtilsV2.pushError(HPConstants.TAG, HPPushTraceUtils.getMsg("onReceived hpPushModel null"));
                    continue;
                }
                this.reportReceive(hpPushModel.topicId, hpPushModel.bizId);
                HighPerformancePushCenter.notifyHandlers(hpPushModel.topicId, hpPushModel.msgId, hpPushModel.bizId, hpPushModel.content);
            }
            return;
        }
        catch(Throwable e) {
            TraceUtilsV2.pushError(HPConstants.TAG,
                    HPPushTraceUtils.getMsg("onReceived hp push error:" + e.getMessage()));
            return;
        }
    }
}
