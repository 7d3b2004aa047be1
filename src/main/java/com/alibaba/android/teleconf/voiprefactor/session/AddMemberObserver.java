/*
 * Handles the result of an add or recall request for conference members. On success, an add caches
 * the members from the server's reply as joining and starts the call timer. A successful recall
 * only moves its single info back to joining. On failure, the observer may cache the members and
 * adjust state at once, then posts AddMemberFailRunnable through session.postToMain. That runnable
 * reads this observer's session and recall fields to report the failure.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.List;

public class AddMemberObserver implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {
    final VoipConfSession session;
    final boolean recall;
    final VoipConfSessionInfo info;
    /**
     * On the blacklisted-failure path with a null info, element 0 is cast to ConfUserObject, so
     * the list must then be non-empty and hold ConfUserObject items.
     */
    final List members;

    AddMemberObserver(VoipConfSession session, boolean recall, VoipConfSessionInfo info, List members) {
        this.session = session;
        this.recall = recall;
        this.info = info;
        this.members = members;
    }
    @Override
    public void onOperFailed(String code, String reason, Throwable error) {
        // Only adds cache on failure, and not for codes 400089 or 400066; the requested members
        // are still cached as joining and the timer started despite the error.
        if (!recall && !"400089".equals(code) && !"400066".equals(code)) {
            session.addMemberIntoCache(members, TeleVideoMemberObject.State.USER_STATE_JOINING, null);
            session.startCallTimerTask();
        }

        LogUtil.logE("VoipConfSession", "add member failed, code " + code + ", reason " + reason);
        // For a plain add, info may be null, so the target is looked up by the first member's uid.
        // The state change and the posted runnable then share that result.
        VoipConfSessionInfo vcsi = info;
        if (SessionUtil.isInBlackList(code)) {
            if (vcsi == null) {
                ConfUserObject conf = (ConfUserObject) members.get(0);
                if (conf != null) {
                    vcsi = session.findSessionInfoById(conf.uid);
                }
            }
            session.changeMemberState(vcsi, TeleVideoMemberObject.State.USER_STATE_JOINING);
        }
        // 更新失败提示
        session.postToMain(new AddMemberFailRunnable(this, code, reason, vcsi));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel model) {
        if (!recall) {
            // Adds cache the members returned in the reply, not the requested list; a null model
            // or member list leaves the cache alone and starts no timer.
            if (model != null && model.members != null) {
                List ids = ConfUserObject.fromModelList(model.members);
                session.addMemberIntoCache(ids, TeleVideoMemberObject.State.USER_STATE_JOINING, null);
                session.startCallTimerTask();
            }
        }
        LogUtil.logD("VoipConfSession", "add memeber success");
        // A recall does not touch the cache; it only resets the existing info.
        if (recall) {
            session.changeMemberState(info, TeleVideoMemberObject.State.USER_STATE_JOINING);
        }
    }

}
