package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceModel;
import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceSendModel;
import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceSendResult;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * Interface ：群通知相关接口
 */
@AppName("DD")
public interface GroupAnnounceIService extends SRemote {
    // 获取群通知
    public void getGroupAnnounce(String cid, RequestHandler<GroupAnnounceModel> requestHandler);

    // 发送或者更新群通知
    public void sendOrUpdateGroupAnnounce(GroupAnnounceSendModel groupAnnounceModel, RequestHandler<GroupAnnounceSendResult> requestHandler);

    // 删除群通知
    public void deleteGroupAnnounce(String cid, RequestHandler<Void> requestHandler);
}
