/*
 * Declares DD-tagged remote calls for QR-code invites, department groups, group-type suggestions,
 * default icons and message handling. Every method returns void and passes its outcome to the
 * RequestHandler, whose type parameter is the result type; Void is used where no data comes back.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;
import com.alibaba.android.dingtalkim.models.idl.GroupTagOrgIdsModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

@AppName("DD")
public interface IMIService extends SRemote {

    /**
     * 获取组织邀请信息
     */
    void getOrgInviteInfoByQrcodeV2(String combinetoken, RequestHandler<String> requestHandler);

    /**
     * 根据二维码邀请用户入群
     */
    void addGroupMemberByQrcodeV2(String cid, Long userId, Integer source, RequestHandler<Void> requestHandler);


    /**
     * 创建部门群
     */
    void createDeptGroup(Long orgId, Long deptId, Boolean autoRegister, RequestHandler<String> requestHandler);

    /**
     * 解散部门群
     */
    void disbandDeptGroup(Long orgId, Long deptId, RequestHandler<Void> requestHandler);


    /**
     * 推荐群类型
     */
    void recommendGroupType(List<Long> orgIds, RequestHandler<GroupTagOrgIdsModel> requestHandler);

    void addGroupMember(String groupId, Long cid, RequestHandler<Void> requestHandler);

    void getDefaultGroupIcons(Long orgId, RequestHandler<DefaultGroupIconsModel> requestHandler);

    /**
     * This call and recallYunpanMsg below take only a Long msgId and answer through a Void
     * handler.
     */
    void shieldYunpanMsg(Long msgId, RequestHandler<Void> requestHandler);


    void recallYunpanMsg(Long msgId, RequestHandler<Void> requestHandler);
}
