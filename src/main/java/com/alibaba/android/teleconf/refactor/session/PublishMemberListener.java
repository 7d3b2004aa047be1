/*
 * Receives the result of creating a session info for a conference user who published before being
 * cached. On success it attaches the published participant info and posts a SubscribeMemberTask to
 * MainLooperHandler, which subscribes to that participant. Failures are only logged.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alivc.live.conf.data.AlivcVideoConfParticipantInfo;

public class PublishMemberListener implements ApiEventListener<VideoConfSessionInfo> {

    final RemoteSubscribeListener remoteListener;
    final AlivcVideoConfParticipantInfo participantInfo;


    PublishMemberListener(RemoteSubscribeListener remoteListener, AlivcVideoConfParticipantInfo participantInfo) {
        this.remoteListener = remoteListener;
        this.participantInfo = participantInfo;
    }

    @Override
    public void onException(String code, String reason) {
        LogUtil.logE("VideoConfSession", "onPublish addMemberIntoCacheByConfUserId error: code = " + code + " reason = " + reason);
    }

    @Override
    public void onDataReceived(VideoConfSessionInfo sessionInfo) {

        // A null result gets neither participant info nor a subscription.
        if (sessionInfo != null) {
            sessionInfo.setParticipantInfo(participantInfo);
            MainLooperHandler.instance().post(new SubscribeMemberTask(this));
        }
    }

    @Override
    public void onProgress(Object data, int progress) {
    }
}
