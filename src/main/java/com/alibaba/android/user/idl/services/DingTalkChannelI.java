/*
 * Declares two calls that send the same ChannelUploadRequest and receive a ChannelUploadResult;
 * only uploadInstallInfo carries the @NoAuth annotation.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;

import unnamed.ChannelUploadRequest;
import unnamed.ChannelUploadResult;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface DingTalkChannelI extends IdlService {

    void uploadActiveInfo(ChannelUploadRequest uploadRequest, IdlCallback<ChannelUploadResult> idlCallback);

    @NoAuth
    void uploadInstallInfo(ChannelUploadRequest uploadRequest, IdlCallback<ChannelUploadResult> idlCallback);
}
