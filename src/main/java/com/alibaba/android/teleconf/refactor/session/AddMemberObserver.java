/*
 * Handles the server's reply to an add-member or recall request for a VideoConfSession. On failure
 * it may cache the invited users as joining and start the call timer, and it sets the state of a
 * blacklisted member. It then hands listener notification to AddMemberFailureTask on
 * MainLooperHandler. On success it caches the returned members, or it refreshes the recalled
 * member's state.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMemberInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;

public class AddMemberObserver implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {

    final VideoConfSession session;
    final boolean isRecall;
    final VideoConfSessionInfo sessionInfo;
    /**
     * Raw list of the invited users; the failure path casts its first element to ConfUserObject.
     */
    final List users;

    AddMemberObserver(VideoConfSession session, boolean isRecall, VideoConfSessionInfo sessionInfo, List users) {
        this.session = session;
        this.isRecall = isRecall;
        this.sessionInfo = sessionInfo;
        this.users = users;
    }

    @Override
    public void onOperFailed(String code, String reason, Throwable error) {

        // Recalls skip caching, and so do the two listed codes: for them the users are not added
        // as joining and the call timer is not started.
        if (!isRecall) {
            if (!"400089".equals(code) && !"400066".equals(code)) {
                session.addMemberIntoCache(users, TeleVideoMemberObject.State.USER_STATE_JOINING, null);
                session.startCallTimerTask();
            }
        }

        LogUtil.logE("VideoConfSession", "add member failed, code " + code + ", reason " + reason);
        VideoConfSessionInfo sessionInfo1 = sessionInfo;

        if (SessionUtil.isInBlackList(code)) {
            // Without a known session info, the first user's uid is used to look one up, so users
            // must hold at least one element here.
            if (sessionInfo1 == null) {
                ConfUserObject user = (ConfUserObject)users.get(0);

                if (user != null) {
                    sessionInfo1 = session.getSessionInfoById(user.uid);
                }
            }

            // A blacklisted failure is set to joining now, and the posted task later switches the
            // same info to no-permission, so no-permission is the state left in place.
            session.updateUserState(sessionInfo1, TeleVideoMemberObject.State.USER_STATE_JOINING);
        }

        MainLooperHandler.instance().post(new AddMemberFailureTask(this, code, reason, sessionInfo1));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel resultModel) {

        if (!isRecall && resultModel != null) {
            List<MultiVideoConferenceMemberInfoModel> members = resultModel.members;

            if (members != null) {
                session.addMemberIntoCache(ConfUserObject.fromModelList(members), TeleVideoMemberObject.State.USER_STATE_JOINING, null);
                session.startCallTimerTask();
            }
        }

        LogUtil.logE("VideoConfSession", "add member success ");
        VideoConfSessionInfo sessionInfo1 = sessionInfo;
        if (sessionInfo1 != null && isRecall) {
            session.updateUserState(sessionInfo1, TeleVideoMemberObject.State.USER_STATE_JOINING);
        }
    }
}
