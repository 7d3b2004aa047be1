/*
 * Receives the result of an add-member or recall request for a video conference and keeps the
 * session's member cache and member states in step with it. On success, the members returned by
 * the server are cached as joining. On failure, the requested members may be cached instead, and
 * the user-facing report goes to AddMemberFailRunnable on the main looper, which reads this
 * observer's fields. isRecall switches between adding new members and recalling one member already
 * known through sessionInfo.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class AddMemberObserver implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {
    // Hot-patch hook; when set, calls are dispatched to the patch instead.
    private static transient IpChange $ipChange;
    /**
     * True when the request re-invites an existing member; a recall never writes the cache and
     * only changes member state.
     */
    final boolean isRecall;
    final List<ConfUserObject> members;
    final VideoConfSession session;
    /**
     * Session info of the recalled member; it may be null, in which case failure handling looks it
     * up from members.
     */
    final VideoConfSessionInfo sessionInfo;

    AddMemberObserver(VideoConfSession videoConfSession, boolean bl, VideoConfSessionInfo videoConfSessionInfo, List<ConfUserObject> list) {
        this.session = videoConfSession;
        this.isRecall = bl;
        this.sessionInfo = videoConfSessionInfo;
        this.members = list;
    }

    @Override
    public void onOperFailed(String code, String reason, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42631")) {
            ipChange.ipc$dispatch("42631", new Object[]{this, code, reason, throwable});
            return;
        }
        // For a plain add, any failure code other than the two listed still caches the requested
        // members as joining and starts the call timer. With either of those codes, or for a
        // recall, the cache is left alone.
        if (!this.isRecall && !"400089".equals(code) && !"400066".equals(code)) {
            this.session.addMemberIntoCache(this.members, TeleVideoMemberObject.State.USER_STATE_JOINING, null);
            this.session.startCallTimerTask();
        }
        LogUtil.logE("VideoConfSession", "add member failed, code " + code + ", reason " + reason);
        VideoConfSessionInfo videoConfSessionInfo = this.sessionInfo;
        if (SessionUtilV3.isInBlackList(code)) {
            // Without a known session info, look it up from the first requested member.
            if (videoConfSessionInfo == null) {
                ConfUserObject firstMember = this.members.get(0);
                if (firstMember != null) {
                    videoConfSessionInfo = this.session.getSessionInfoById(firstMember.uid);
                }
            }
            // A black-listed code first forces the member to joining here; the posted runnable
            // later sets no-permission for the same member.
            this.session.updateMemberState(videoConfSessionInfo, TeleVideoMemberObject.State.USER_STATE_JOINING);
        }
        // The session info, possibly looked up above, is passed on so the runnable updates the
        // same member.
        MainLooperHandler.instance().post(new AddMemberFailRunnable(this, code, reason, videoConfSessionInfo));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42637")) {
            ipChange.ipc$dispatch("42637", new Object[]{this, object});
            return;
        }
        // Only a non-recall success that carries a member list fills the cache, and it uses the
        // server's members rather than the requested ones.
        if (!this.isRecall && object != null && object.members != null) {
            this.session.addMemberIntoCache(ConfUserObject.fromModelList(object.members), TeleVideoMemberObject.State.USER_STATE_JOINING, null);
            this.session.startCallTimerTask();
        }
        LogUtil.logE("VideoConfSession", "add member success ");
        // A recall changes state only when the recalled member's info was supplied at
        // construction.
        if (this.sessionInfo != null && this.isRecall) {
            this.session.updateMemberState(this.sessionInfo, TeleVideoMemberObject.State.USER_STATE_JOINING);
        }
    }
}
