/*
 * Observer for an add-member or recall-member request, holding the recall flag, an optional
 * session info and the list of members sent. When a fresh add succeeds, the members the server
 * returns are cached as joining and the call timer starts. When a recall succeeds, the given info
 * goes back to joining. On failure it may still cache the members, resolves a session info for
 * blacklisted codes, and posts VoipConfSession$31$1 to the main thread to report the error.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class VoipConfSession$31
implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {
    private static transient IpChange $ipChange;
    final VoipConfSessionInfo val$info;
    /**
     * Raw List of ConfUserObject. Failure handling reads element 0, so the list must not be empty
     * whenever info is null and the error code is blacklisted.
     */
    final List val$members;
    final boolean val$recall;
    final VoipConfSession this$0;

    VoipConfSession$31(VoipConfSession voipConfSession, boolean bl, VoipConfSessionInfo voipConfSessionInfo, List list) {
        this.this$0 = voipConfSession;
        this.val$recall = bl;
        this.val$info = voipConfSessionInfo;
        this.val$members = list;
    }

    @Override
    public void onOperFailed(String string, String string2, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50026")) {
            ipChange.ipc$dispatch("50026", new Object[]{this, string, string2, throwable});
            return;
        }
        // For a fresh add, every code except the two literals still caches the requested members
        // as joining and starts the call timer. For example, code "500" caches them and "400066"
        // does not. A failed recall never caches.
        if (!this.val$recall && !"400089".equals(string) && !"400066".equals(string)) {
            this.this$0.addMemberIntoCache(this.val$members, TeleVideoMemberObject.State.USER_STATE_JOINING, null);
            this.this$0.startCallTimerTask();
        }
        LogUtil.logE("VoipConfSession", "add member failed, code " + string + ", reason " + string2);
        VoipConfSessionInfo voipConfSessionInfo = this.val$info;
        // For blacklisted codes the state is set to joining here; the posted Runnable later moves
        // it to no-permission on the main thread.
        if (SessionUtilV3.isInBlackList(string)) {
            // With no info supplied, the uid of the first requested member is used to find one. If
            // that element is null, the info stays null.
            if (voipConfSessionInfo == null) {
                ConfUserObject confUserObject = (ConfUserObject)this.val$members.get(0);
                if (confUserObject != null) {
                    voipConfSessionInfo = this.this$0.findSessionInfoById(confUserObject.uid);
                }
            }
            this.this$0.updateUserState(voipConfSessionInfo, TeleVideoMemberObject.State.USER_STATE_JOINING);
        }
        this.this$0.postToMainThread(new VoipConfSession$31$1(this, string, string2, voipConfSessionInfo));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel multiVideoConferenceControlResultModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50046")) {
            ipChange.ipc$dispatch("50046", new Object[]{this, multiVideoConferenceControlResultModel});
            return;
        }
        // The cache is filled from the member list the server returns, not from val$members. A
        // null model or a null members list skips both caching and the timer.
        if (!this.val$recall && multiVideoConferenceControlResultModel != null && multiVideoConferenceControlResultModel.members != null) {
            List<ConfUserObject> list = ConfUserObject.fromModelList(multiVideoConferenceControlResultModel.members);
            this.this$0.addMemberIntoCache(list, TeleVideoMemberObject.State.USER_STATE_JOINING, null);
            this.this$0.startCallTimerTask();
        }
        LogUtil.logD("VoipConfSession", "add memeber success");
        // A recall only updates the state of the given info; nothing is cached.
        if (!this.val$recall) return;
        this.this$0.updateUserState(this.val$info, TeleVideoMemberObject.State.USER_STATE_JOINING);
    }
}
