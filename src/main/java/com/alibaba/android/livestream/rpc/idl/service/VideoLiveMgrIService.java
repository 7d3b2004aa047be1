/*
 * Remote interface for managing video live channels: permission checks, creating and opening
 * channels, controlling a channel or its audio, reading live and member info, sharing, and
 * reporting status. Several request types are the models built by the toIdl converters in the
 * object package. Responses arrive through handler or callback arguments, not return values.
 */
package com.alibaba.android.livestream.rpc.idl.service;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.livebase.data.model.LiveChannelCreateResultModel;
import com.alibaba.android.livebase.data.model.LiveChannelInfoModel;
import com.alibaba.android.livebase.data.model.LiveInfoRspModel;
import com.alibaba.android.livestream.rpc.idl.model.ListLiveMemberInfoReqModel;
import com.alibaba.android.livestream.rpc.idl.model.ListLiveMemberInfoRspModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveChannelControlModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveChannelCreateModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveChannelStatusModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveControlStatusReqModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveInfoReqModel;
import com.alibaba.android.livestream.rpc.idl.model.MPUChannelModel;
import com.alibaba.android.livestream.rpc.idl.model.share.ListLiveSharedCidsModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareToReqModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareToRspModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface VideoLiveMgrIService extends SRemote {
    /**
     * checkPermission takes the same LiveChannelCreateModel as createLiveChannel, so one filled-in
     * request can serve both calls. Its Void handler means the check returns no payload.
     */
    void checkPermission(LiveChannelCreateModel liveChannelCreateModel, RequestHandler<Void> requestHandler);

    void checkSharePermission(LiveShareToReqModel liveShareToReqModel, RequestHandler<LiveShareToRspModel> requestHandler);

    void controlLiveAudio(LiveControlStatusReqModel liveControlStatusReqModel, RequestHandler<Void> requestHandler);

    void controlLiveChannel(LiveChannelControlModel liveChannelControlModel, RequestHandler<Void> requestHandler);

    void createLiveChannel(LiveChannelCreateModel liveChannelCreateModel, RequestHandler<LiveChannelCreateResultModel> requestHandler);

    void getLiveInfo(LiveInfoReqModel liveInfoReqModel, RequestHandler<LiveInfoRspModel> requestHandler);

    /**
     * Unlike getLiveInfo, this lookup takes cid and channelId as plain strings. It yields a
     * LiveChannelInfoModel, the same result type as openMPULive.
     */
    void getLiveInfoByCidAndChannelId(String cid, String channelId, RequestHandler<LiveChannelInfoModel> requestHandler);

    void listLiveMembersInfo(ListLiveMemberInfoReqModel listLiveMemberInfoReqModel, RequestHandler<ListLiveMemberInfoRspModel> requestHandler);

    void listSharedCids(LiveShareModel liveShareModel, RequestHandler<ListLiveSharedCidsModel> requestHandler);

    void openMPULive(MPUChannelModel mpuChannelModel, RequestHandler<LiveChannelInfoModel> requestHandler);

    void shareTo(LiveShareToReqModel liveShareToReqModel, RequestHandler<LiveShareToRspModel> requestHandler);

    /**
     * This is the only method here that takes a RequestCallback from the base rpc package instead
     * of a RequestHandler, so callers must pass that callback type.
     */
    void statusIndication(LiveChannelStatusModel liveChannelStatusModel, RequestCallback<Void> requestCallback);

    void stopShareTo(LiveShareModel liveShareModel, RequestHandler<Void> requestHandler);
}
