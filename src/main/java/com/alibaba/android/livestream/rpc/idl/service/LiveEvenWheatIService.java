/*
 * Remote interface for the EvenWheat flow of a live stream, covering the apply, invite, accept,
 * reject, join, leave and kickoff steps. Every method takes a LiveEvenWheatModel as its request
 * and returns void, handing its outcome to a RequestHandler instead. All but one use
 * RequestHandler<Void>, so a successful call carries no payload.
 */
package com.alibaba.android.livestream.rpc.idl.service;

import com.alibaba.android.livestream.rpc.idl.model.ListApplyWheatUserResultModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface LiveEvenWheatIService extends SRemote {
    void acceptToWheat(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<Void> requestHandler);

    void applyForWheat(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<Void> requestHandler);

    void cancelApplyForWheat(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<Void> requestHandler);

    void cancelInviteToWheat(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<Void> requestHandler);

    void joinEvenWheatFail(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<Void> requestHandler);

    void joinEvenWheatSuccess(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<Void> requestHandler);

    void kickoffEvenWheat(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<Void> requestHandler);

    void leaveEvenWheat(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<Void> requestHandler);

    /**
     * This is the only method in this interface with a non-Void result type. It reuses
     * LiveEvenWheatModel as its query, so there is no separate list request model.
     */
    void listApplyWheatUser(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<ListApplyWheatUserResultModel> requestHandler);

    void rejectToWheat(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<Void> requestHandler);

    void updateToEvenWheatRead(LiveEvenWheatModel liveEvenWheatModel, RequestHandler<Void> requestHandler);
}
