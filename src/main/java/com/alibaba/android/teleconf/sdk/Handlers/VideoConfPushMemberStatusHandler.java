/*
 * Receives batches of member status pushes and acknowledges them up front. It then publishes each
 * non-null model on ConfMessageCenter under the constructor's code, unless
 * VideoConfMembersPushHelper intercepts it. Unlike the conference info handlers, it has no version
 * blacklist and sends no list-change notification.
 */
package com.alibaba.android.teleconf.sdk.Handlers;

import com.alibaba.android.teleconf.sdk.Handlers.helper.VideoConfMembersPushHelper;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class VideoConfPushMemberStatusHandler extends SyncDataHandler<MultiVideoConferenceStatusModel> {
    private static transient IpChange $ipChange;
    /**
     * Passed to SyncDataHandler and reused as the code for every published event.
     */
    private final int eventCode;

    public VideoConfPushMemberStatusHandler(int evenCode) {
        super(evenCode, MultiVideoConferenceStatusModel.class);
        this.eventCode = evenCode;
    }

    @Override
    public void onReceived(List<MultiVideoConferenceStatusModel> list, SyncAck ack) {
        if (AndroidInstantRuntime.support($ipChange, "59229")) {
            $ipChange.ipc$dispatch("59229", new Object[]{this, list, ack});
            return;
        }
        // Acknowledged before the null check, so an empty or null batch is still accepted and
        // never redelivered.
        ack.success();
        if (list == null) {
            LogUtil.logW("VideoConfPushMemberStatusHandler", "onReceived: list is null");
            return;
        }
        LogUtil.logD("VideoConfPushMemberStatusHandler", "onReceived: list size = " + list.size());
        for (MultiVideoConferenceStatusModel model : list) {
            if (model != null) {
                LogUtil.logD("VideoConfPushMemberStatusHandler", "handleConfPush : " + model);
                // A true result from onIntercept means the helper consumed this status, so it is
                // not published; models are offered one at a time in list order.
                if (!VideoConfMembersPushHelper.getInstance().onIntercept(model)) {
                    ConfMessageCenter.getInstance().sendMessageEvent(this.eventCode, model, 0, null);
                }
            }
        }
    }
}
