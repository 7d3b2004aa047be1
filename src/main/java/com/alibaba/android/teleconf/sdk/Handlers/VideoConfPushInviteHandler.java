/*
 * Receives conference info pushes from the sync layer and republishes them on ConfMessageCenter,
 * skipping any model whose blacklist names the running app version. Actions 100 and 101 are not
 * forwarded as pushed: checkConferenceStatus fetches the conference from the server, drops it if
 * it has ended, and passes the server's copy to handleConfPush. Every other action goes straight
 * to handleConfPush, which lets VideoConfInfoPushHelper intercept a model before it is published.
 * After the batch, one list change is announced if any push with call type 1 carried an action
 * from 100 to 104.
 */
package com.alibaba.android.teleconf.sdk.Handlers;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.sdk.Handlers.helper.VideoConfInfoPushHelper;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceSimpleProfileModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;

import java.util.List;

public class VideoConfPushInviteHandler extends SyncDataHandler<MultiVideoConferenceInfoModel> {
    private static transient IpChange $ipChange;
    /**
     * Passed to SyncDataHandler and reused as the code for every published event.
     */
    private final int eventCode;

    public VideoConfPushInviteHandler(int evenCode) {
        super(evenCode, MultiVideoConferenceInfoModel.class);
        this.eventCode = evenCode;
    }

    /**
     * Publishes only the server's copy of the conference, never the pushed model itself.
     */
    private void checkConferenceStatus(@NonNull final MultiVideoConferenceInfoModel model) {
        if (AndroidInstantRuntime.support($ipChange, "59180")) {
            $ipChange.ipc$dispatch("59180", new Object[]{this, model});
            return;
        }
        LogUtil.logD("VideoConfPushInviteHandler", "checkConferenceStatus conferenceId = " + model.conferenceId);
        final MultiVideoConferenceGetModel getRequest = new MultiVideoConferenceGetModel();
        getRequest.conferenceId = model.conferenceId;
        MeetingConfMgrAPIImpl.checkVideoConferenceInfo(getRequest, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel>() {
            // A separate runtime hook for the anonymous observer's own methods.
            private static transient IpChange $ipChange;

            @Override
            public void onOperSuccess(MultiVideoConferenceSimpleProfileModel result) {
                MultiVideoConferenceInfoModel data;
                if (AndroidInstantRuntime.support($ipChange, "59162")) {
                    $ipChange.ipc$dispatch("59162", new Object[]{this, result});
                } else if (result != null) {
                    // Stamped before the code check, so the pushed model gets the server time even
                    // when the reply is rejected below.
                    model.syncTime = result.responseTime;
                    // Only code 200 with conference info present continues. Any other reply drops
                    // the push without a log.
                    if (200 == ConvertVoUtil.convertInteger(result.code) && (data = result.videoConferenceInfo) != null) {
                        // A status of 2 counts as ended, and such a conference is logged but not
                        // forwarded.
                        boolean isConferenceEnd = data.confStatus.intValue() == 2;
                        LogUtil.logD("VideoConfPushInviteHandler", "checkConferenceStatus ，the conferenceId : " + getRequest.conferenceId + " isConferenceEnd is " + isConferenceEnd);
                        if (!isConferenceEnd) {
                            // This local hides the captured pushed model, so from here on model is
                            // the server's info object, stamped with the same response time.
                            MultiVideoConferenceInfoModel model = result.videoConferenceInfo;
                            model.syncTime = result.responseTime;
                            VideoConfPushInviteHandler.this.handleConfPush(model);
                        }
                    }
                }
            }

            @Override
            public void onOperFailed(String errCode, String reason, Throwable e) {
                if (AndroidInstantRuntime.support($ipChange, "59156")) {
                    $ipChange.ipc$dispatch("59156", new Object[]{this, errCode, reason, e});
                    return;
                }
                LogUtil.logD("VideoConfPushInviteHandler", StringUtils.getAppendString("checkConferenceStatus  onOperFailed ，the conferenceId : ", String.valueOf(getRequest.conferenceId), "，errorCode is ", String.valueOf(errCode), "reason is ", reason));
                // Nothing is forwarded on failure; the error code and reason are handed to
                // CheckCertifyUtil.showTipCheckConfPermission.
                CheckCertifyUtil.showTipCheckConfPermission(errCode, reason);
            }
        });
    }

    private void handleConfPush(@NonNull MultiVideoConferenceInfoModel model) {
        if (AndroidInstantRuntime.support($ipChange, "59191")) {
            $ipChange.ipc$dispatch("59191", new Object[]{this, model});
            return;
        }
        LogUtil.logD("VideoConfPushInviteHandler", "handleConfPush: conferenceId = " + model.conferenceId);
        // If onIntercept returns true, the helper has taken the model and nothing is published.
        if (!VideoConfInfoPushHelper.getInstance().onIntercept(model)) {
            ConfMessageCenter.getInstance().sendMessageEvent(this.eventCode, model, 0, null);
        }
    }

    @Override
    public void onReceived(List<MultiVideoConferenceInfoModel> list, SyncAck ack) {
        if (AndroidInstantRuntime.support($ipChange, "59199")) {
            $ipChange.ipc$dispatch("59199", new Object[]{this, list, ack});
            return;
        }
        // Acknowledged before any checks, so a null list is accepted and then ignored.
        ack.success();
        if (list == null) {
            LogUtil.logW("VideoConfPushInviteHandler", "onReceived: list is null");
            return;
        }
        // A model whose androidBlackVersionList contains this version name is skipped; a null
        // blacklist lets the model through.
        String verName = AndTools.getVerName(Foundation.getApplication());
        LogUtil.logD("VideoConfPushInviteHandler", "onReceived: list size = " + list.size() + " and verName = " + verName);
        boolean needNotify = false;
        for (MultiVideoConferenceInfoModel model : list) {
            if (model != null) {
                List<String> list2 = model.androidBlackVersionList;
                if (list2 == null || !list2.contains(verName)) {
                    LogUtil.logD("VideoConfPushInviteHandler", "onReceived: model conferenceId = " + model.conferenceId + " action = " + model.action + " traceId = " + model.traceId + " androidBlackVersionList = " + model.androidBlackVersionList);
                    // Actions 100 and 101 wait on the server check, while any other action, for
                    // example 102, is handled immediately.
                    if (model.action.intValue() == 100 || model.action.intValue() == 101) {
                        checkConferenceStatus(model);
                    } else {
                        handleConfPush(model);
                    }
                    // Integer.valueOf(1).equals makes a null calltype a non-match. needNotify is
                    // set from the pushed fields alone, so a 100 or 101 push that the server check
                    // later drops still triggers the refresh.
                    if (Integer.valueOf(1).equals(model.calltype) && (model.action.intValue() == 100 || model.action.intValue() == 101 || model.action.intValue() == 102 || model.action.intValue() == 103 || model.action.intValue() == 104)) {
                        needNotify = true;
                    }
                } else {
                    LogUtil.logD("VideoConfPushInviteHandler", "onReceived: verName = " + verName + "  is in androidBlackVersionList");
                }
            }
        }
        LogUtil.logD("VideoConfPushInviteHandler", "onReceived: needNotify = " + needNotify);
        // At most one notification per batch, however many models matched.
        if (needNotify) {
            TeleConfListManager.getInstance().notifyListChange();
        }
    }
}
