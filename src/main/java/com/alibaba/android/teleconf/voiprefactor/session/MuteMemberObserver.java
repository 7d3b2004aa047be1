/*
 * Receives the result of a mute or unmute request for one member. Success is only logged. Failure
 * is logged and handed to MuteMemberFailRunnable through session.postToMain. The info field is
 * kept for that runnable, which uses its mIsMicOpen flag to pick the action it reports.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;

public class MuteMemberObserver implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {

    final VoipConfSession session;
    final VoipConfSessionInfo info;

    MuteMemberObserver(VoipConfSession session, VoipConfSessionInfo info) {
        this.session = session;
        this.info = info;
    }

    @Override
    public void onOperFailed(String code, String reason, Throwable error) {
        LogUtil.logD("VoipConfSession", "muteConfMember fail " + code + "," + reason);
        // 更新失败提示
        session.postToMain(new MuteMemberFailRunnable(this, code, reason));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel model) {
        LogUtil.logD("VoipConfSession", "muteConfMember success");
    }
}
