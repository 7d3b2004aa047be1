/*
 * Receives conference info pushes and republishes each one on ConfMessageCenter after
 * VideoConfInfoPushHelper's intercept check, like the invitation handler but without any server
 * lookup. Every model that is not blacklisted for the running version is forwarded exactly as
 * pushed. After the batch, one list change is announced if any push with call type 1 carried an
 * action from 1000 to 1005.
 */
package com.alibaba.android.teleconf.sdk.Handlers;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.teleconf.sdk.Handlers.helper.VideoConfInfoPushHelper;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;

import java.util.List;

public class VideoConfPushReservedHandler extends SyncDataHandler<MultiVideoConferenceInfoModel> {
    private static transient IpChange $ipChange;
    /**
     * Passed to SyncDataHandler and reused as the code for every published event.
     */
    private final int eventCode;

    public VideoConfPushReservedHandler(int evenCode) {
        super(evenCode, MultiVideoConferenceInfoModel.class);
        this.eventCode = evenCode;
    }

    /**
     * If onIntercept returns true, the helper has consumed the model and nothing is published.
     */
    private void handleConfPush(@NonNull MultiVideoConferenceInfoModel model) {
        if (AndroidInstantRuntime.support($ipChange, "59239")) {
            $ipChange.ipc$dispatch("59239", new Object[]{this, model});
            return;
        }
        LogUtil.logD("VideoConfPushReservedHandler", "handleConfPush: conferenceId = " + model.conferenceId);
        if (!VideoConfInfoPushHelper.getInstance().onIntercept(model)) {
            ConfMessageCenter.getInstance().sendMessageEvent(this.eventCode, model, 0, null);
        }
    }

    @Override
    public void onReceived(List<MultiVideoConferenceInfoModel> list, SyncAck ack) {
        if (AndroidInstantRuntime.support($ipChange, "59248")) {
            $ipChange.ipc$dispatch("59248", new Object[]{this, list, ack});
            return;
        }
        // Acknowledged before the null check, so a null batch is accepted and dropped.
        ack.success();
        if (list == null) {
            LogUtil.logW("VideoConfPushReservedHandler", "onReceived: list is null");
            return;
        }
        // Models whose androidBlackVersionList contains this version name are skipped; a null
        // blacklist lets them through.
        String verName = AndTools.getVerName(Foundation.getApplication());
        LogUtil.logD("VideoConfPushReservedHandler", "onReceived: list size = " + list.size() + " and verName = " + verName);
        boolean needNotify = false;
        for (MultiVideoConferenceInfoModel model : list) {
            if (model == null) {
                continue;
            } else {
                List<String> list2 = model.androidBlackVersionList;
                if (list2 == null || !list2.contains(verName)) {
                    LogUtil.logD("VideoConfPushReservedHandler", "onReceived: model conferenceId = " + model.conferenceId + " action = " + model.action + " traceId = " + model.traceId + " androidBlackVersionList = " + model.androidBlackVersionList);
                    // Forwarded before the notify check, so every action reaches handleConfPush,
                    // not only 1000 to 1005.
                    handleConfPush(model);
                    // A null calltype fails the equals test. For example, call type 1 with action
                    // 1003 sets needNotify, while call type 2 with action 1003 does not.
                    if (Integer.valueOf(1).equals(model.calltype) && (model.action.intValue() == 1000 || model.action.intValue() == 1001 || model.action.intValue() == 1002 || model.action.intValue() == 1003 || model.action.intValue() == 1004 || model.action.intValue() == 1005)) {
                        needNotify = true;
                    }
                } else {
                    LogUtil.logD("VideoConfPushReservedHandler", "onReceived: verName = " + verName + "  is in androidBlackVersionList");
                }
            }
        }
        LogUtil.logD("VideoConfPushReservedHandler", "onReceived: needNotify = " + needNotify);
        // Sent at most once per batch, however many models matched.
        if (needNotify) {
            TeleConfListManager.getInstance().notifyListChange();
        }
    }
}
