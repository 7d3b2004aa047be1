package com.alibaba.android.dingtalkim.models.idl.service;

import com.selrovel.idl.AppName;

import unnamed.ChannelListResult;
import unnamed.ChannelOrgPageShortInfo;
import unnamed.IdlCallback;
import unnamed.IdlService;

/** Org channels: the requests of orgs to have their channel followed, and following one. */
@AppName("DD")
public interface ChannelIService extends IdlService {

    void getChannelRequest(Long cursor, Integer size, IdlCallback<ChannelListResult> callback);

    void followChannel(Long orgId, IdlCallback<ChannelOrgPageShortInfo> callback);
}
