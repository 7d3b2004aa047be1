/*
 * Receives batches of conference status changes from the sync layer and acknowledges each batch as
 * a whole. It then publishes every non-null status as its own ConfMessageCenter event under the
 * code given to the constructor, with no interception step.
 */
package com.alibaba.android.teleconf.sdk.Handlers;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceStatusModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class VideoConfListStatusChangeHandler extends SyncDataHandler<MultiVideoConferenceStatusModel> {
    private static transient IpChange $ipChange;
    /**
     * The same code passed to SyncDataHandler, reused here as the published event code.
     */
    private int eventCode;

    public VideoConfListStatusChangeHandler(int evenCode) {
        super(evenCode, MultiVideoConferenceStatusModel.class);
        this.eventCode = evenCode;
    }

    @Override
    public void onReceived(List<MultiVideoConferenceStatusModel> list, SyncAck ack) {
        if (AndroidInstantRuntime.support($ipChange, "59140")) {
            $ipChange.ipc$dispatch("59140", new Object[]{this, list, ack});
            return;
        }
        // Acknowledged before the list is checked, so a null list or null entries are accepted and
        // dropped rather than redelivered.
        ack.success();
        if (list != null) {
            for (MultiVideoConferenceStatusModel status : list) {
                if (status != null) {
                    ConfMessageCenter.getInstance().sendMessageEvent(this.eventCode, status, 0, null);
                    LogUtil.logD("video_conf_list", "video conf list status change handler push 2432");
                }
            }
        }
    }
}
