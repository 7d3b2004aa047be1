/*
 * Declares the remote calls, under app name DD, for channel applications, channel invitations and
 * org page info. Each call delivers its result through an IdlCallback rather than returning it,
 * and calls with nothing to return use IdlCallback of Void. Invite info can be fetched by a long
 * key or by a corp id string.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.ChannelApplyPage;
import unnamed.ChannelInviteInfo;
import unnamed.ChannelOrgPageRequest;
import unnamed.ChannelOrgPageShortInfo;
import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.JoinedOrgPage;

@AppName("DD")
public interface ChannelIService extends IdlService {

    void acceptChannelApply(long j, IdlCallback<Void> idlCallback);

    /**
     * Returns one ChannelApplyPage per call.
     */
    void getChannelApplyList(long j, int i, IdlCallback<ChannelApplyPage> idlCallback);

    void getChannelInviteInfo(long j, IdlCallback<ChannelInviteInfo> idlCallback);

    void getChannelInviteInfoByCorpId(String str, IdlCallback<ChannelInviteInfo> idlCallback);

    void getChannelOrgPageShortInfo(ChannelOrgPageRequest channelOrgPageRequest, IdlCallback<ChannelOrgPageShortInfo> idlCallback);

    /**
     * Batch form of getChannelOrgPageShortInfo that takes several requests in one call and returns
     * a list of results.
     */
    void getChannelOrgPageShortInfoList(List<ChannelOrgPageRequest> list, IdlCallback<List<ChannelOrgPageShortInfo>> idlCallback);

    void isChannelOpen(long j, IdlCallback<Boolean> idlCallback);

    void listOrgPageOfUserJoinedOrg(IdlCallback<List<JoinedOrgPage>> idlCallback);

    void rejectChannelApply(long j, int i, IdlCallback<Void> idlCallback);

    void removeChannelApply(long j, IdlCallback<Void> idlCallback);

    /**
     * Sends a list of Long values together with a long and reports only completion.
     */
    void sendChannelRequest(long j, List<Long> list, IdlCallback<Void> idlCallback);

}
