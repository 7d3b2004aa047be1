package com.alibaba.android.dingtalkim.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.models.GroupTagOrgIdsObject;
import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;

import java.util.List;

/**
 * IM server calls of the chat screens (IMIService): group members and org groups, default
 * group icons, org invite by QR code, recall and shield of messages, group type suggestion.
 */
public interface IIMAPI {
    void addGroupMember(String cid, long uid, ApiEventListener<Void> listener);

    void createDeptGroup(long uid, long chatId, boolean approveRequired, ApiEventListener<String> listener);

    void disbandDeptGroup(long orgId, long deptId, ApiEventListener<Void> listener);

    void getDefaultGroupIcons(long orgId, ApiEventListener<DefaultGroupIconsModel> listener);

    void getOrgInviteInfoByQrcode(String qrcode, ApiEventListener<String> listener);

    void recallMsg(long messageId, ApiEventListener listener);

    void recommendGroupType(List<Long> tagOrgIds, ApiEventListener<GroupTagOrgIdsObject> listener);

    void shieldYunpanMsg(long messageId, ApiEventListener listener);
}
